#!/usr/bin/env python3
"""Stand-in for the Google Places (nearby search, details) and Directions web APIs, so that the app can
be run and tested on this machine. It answers from its inputs, in the JSON shapes the app reads.

    python3 stubs/webapi/server.py PORT PLACES_FILE

It listens on 127.0.0.1:PORT only. PLACES_FILE is a JSON list of places, each with reference, name,
types, lat, lng, vicinity, address and phone (see places.json beside this file).
Point the app at it with PlacesConfig.baseUrl = "http://127.0.0.1:PORT/maps/api/place/" and
PlacesConfig.directionsUrl = "http://127.0.0.1:PORT/maps/api/directions/".
"""
import json
import math
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

EARTH_RADIUS_M = 6371000.0
SPEED_KM_PER_HOUR = 30.0  # a route's duration is its length at this speed
STEPS = 2  # a route is cut into this many steps
POINTS_PER_STEP = 3


def parse_point(text):
    """'lat,lng' -> (lat, lng), or None when it is not a point on Earth."""
    try:
        lat, lng = (float(part) for part in text.split(","))
    except (AttributeError, ValueError):
        return None
    return (lat, lng) if -90 <= lat <= 90 and -180 <= lng <= 180 else None


def distance_m(a, b):
    """Great-circle distance in metres."""
    lat1, lng1, lat2, lng2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
    return 2 * EARTH_RADIUS_M * math.asin(math.sqrt(h))


def encode_polyline(points):
    """Encodes points as an encoded polyline (1e-5 degree steps, zig-zag signed, 5-bit chunks + 63)."""
    out, previous = [], (0, 0)
    for lat, lng in points:
        current = (int(round(lat * 1e5)), int(round(lng * 1e5)))
        for delta in (current[0] - previous[0], current[1] - previous[1]):
            value = ~(delta << 1) if delta < 0 else delta << 1
            while value >= 0x20:
                out.append(chr((0x20 | (value & 0x1F)) + 63))
                value >>= 5
            out.append(chr(value + 63))
        previous = current
    return "".join(out)


def nearby_search(places, query):
    location = parse_point(query.get("location", [""])[0])
    place_type = query.get("type", [""])[0]
    if location is None or not place_type:
        return {"status": "INVALID_REQUEST", "results": []}
    found = sorted((p for p in places if place_type in p["types"]),
                   key=lambda p: distance_m(location, (p["lat"], p["lng"])))
    results = [{"name": p["name"], "vicinity": p["vicinity"], "reference": p["reference"],
                "types": p["types"], "geometry": {"location": {"lat": p["lat"], "lng": p["lng"]}}}
               for p in found]
    return {"status": "OK" if results else "ZERO_RESULTS", "results": results}


def details(places, query):
    reference = query.get("reference", [""])[0]
    for p in places:
        if p["reference"] == reference:
            return {"status": "OK", "result": {"name": p["name"], "formatted_address": p["address"],
                                               "formatted_phone_number": p["phone"]}}
    return {"status": "INVALID_REQUEST"}


def directions(query):
    origin = parse_point(query.get("origin", [""])[0])
    destination = parse_point(query.get("destination", [""])[0])
    if origin is None or destination is None:
        return {"status": "INVALID_REQUEST", "routes": []}
    metres = distance_m(origin, destination)
    minutes = max(1, int(round(metres / 1000.0 / SPEED_KM_PER_HOUR * 60)))
    count = STEPS * (POINTS_PER_STEP - 1)
    line = [(origin[0] + (destination[0] - origin[0]) * k / count,
             origin[1] + (destination[1] - origin[1]) * k / count) for k in range(count + 1)]
    steps = [{"polyline": {"points": encode_polyline(line[s * (POINTS_PER_STEP - 1):(s + 1) * (POINTS_PER_STEP - 1) + 1])}}
             for s in range(STEPS)]
    leg = {"distance": {"text": "%d m" % round(metres) if metres < 1000 else "%.1f km" % (metres / 1000),
                        "value": int(round(metres))},
           "duration": {"text": "%d min%s" % (minutes, "" if minutes == 1 else "s"), "value": minutes * 60},
           "start_address": "%s,%s" % origin, "end_address": "%s,%s" % destination, "steps": steps}
    return {"status": "OK", "routes": [{"legs": [leg]}]}


def main():
    port, places_file = int(sys.argv[1]), sys.argv[2]
    with open(places_file, encoding="utf-8") as f:
        places = json.load(f)

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            query = parse_qs(url.query)
            if url.path.endswith("/place/nearbysearch/json"):
                answer = nearby_search(places, query)
            elif url.path.endswith("/place/details/json"):
                answer = details(places, query)
            elif url.path.endswith("/directions/json"):
                answer = directions(query)
            else:
                self.send_error(404)
                return
            body = json.dumps(answer).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=UTF-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
