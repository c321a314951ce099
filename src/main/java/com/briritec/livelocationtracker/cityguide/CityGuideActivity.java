/*
 * Shows a menu of thirty place categories and opens ListActivity for the one tapped, while also
 * capturing the device's last known position. onCreate inflates the menu, marks the visit in the
 * "prefs" store, wires the category views to onClick and asks for fine location access through the
 * base class. When access is granted, onPermissionGranted stores the first available last known
 * location in the AppConstants preferences file and in the static AppConstants coordinate fields.
 * Each tap repeats the permission request, then sets the static AppConstants.placeType and passes
 * a display title in the Intent extra "content".
 */
package com.briritec.livelocationtracker.cityguide;

import android.Manifest;
import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.briritec.livelocationtracker.BaseAdActivity;
import com.briritec.livelocationtracker.R;
import com.briritec.livelocationtracker.places.AppConstants;

import java.util.List;

/**
 * Serves as the click listener for every category view, so the single switch in onClick routes all
 * taps. The banner, interstitial and permission helpers it calls are inherited from
 * BaseAdActivity.
 */
public class CityGuideActivity extends BaseAdActivity implements OnClickListener {

    /**
     * visitPrefs is the private "prefs" store, and here it only holds the visit flag.
     * locationPrefs is the AppConstants.PREFS_NAME store that receives the last coordinates as
     * strings.
     */
    SharedPreferences visitPrefs,locationPrefs;
    private LinearLayout airportButton;
    private LinearLayout atmButton,bakeryButton,bankButton,barButton,beautySalonButton,bookStoreButton,busStationButton,cafeButton,carRentalButton;
    private LinearLayout doctorButton,foodButton,furnitureStoreButton,supermarketButton,gymButton,healthButton,hospitalButton,laundryButton,lawyerButton,movieTheaterButton,museumButton,nightClubButton,parkingButton;
    private LinearLayout petStoreButton,pharmacyButton,postOfficeButton,restaurantButton,schoolButton,shoppingMallButton,travelAgencyButton;
    /**
     * Obtained only inside onPermissionGranted, so it stays null until the first grant reaches
     * that callback.
     */
    protected LocationManager locationManager;
    /**
     * Overwritten on every provider probe. After a loop in which every provider returned null it
     * holds null, not an earlier fix.
     */
    private Location lastLocation;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homemenu);

        visitPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Set on every creation and written with commit, which blocks until the value is saved.
        // The flag is therefore true from the first time this screen is built.
        visitPrefs.edit().putBoolean("isVisited", true).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Places Finder");
        initBannerAd(R.id.rootViewGroup);
        // Assigned before initViews and checkPermission run, so locationPrefs is ready whenever
        // onPermissionGranted writes through it.
        locationPrefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);



        // initViews catches its own exceptions, so this catch only sees failures from
        // checkPermission. In that case the trace is printed and the screen stays open without a
        // location request.
        try{
            initViews();
            checkPermission(100, permission.ACCESS_FINE_LOCATION);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Binds the thirty category LinearLayouts from R.layout.homemenu and makes this activity their
     * click listener. The views are kept in fields, but only their ids matter later, since onClick
     * switches on view.getId().
     */
    private void initViews(){
        try{

            // Views are wired one at a time in this order. If a lookup throws, the empty catch
            // below swallows it without a log, so wiring stops at that view and every later view
            // gets no listener.
            airportButton = findViewById(R.id.airport);
            airportButton.setOnClickListener(this);

            atmButton = findViewById(R.id.atm);
            atmButton.setOnClickListener(this);

            bakeryButton = findViewById(R.id.bakery);
            bakeryButton.setOnClickListener(this);

            bankButton = findViewById(R.id.bank);
            bankButton.setOnClickListener(this);

            barButton = findViewById(R.id.bar);
            barButton.setOnClickListener(this);

            beautySalonButton = findViewById(R.id.beautysalon);
            beautySalonButton.setOnClickListener(this);

            bookStoreButton = findViewById(R.id.bookstore);
            bookStoreButton.setOnClickListener(this);

            busStationButton = findViewById(R.id.busstation);
            busStationButton.setOnClickListener(this);

            cafeButton = findViewById(R.id.cafe);
            cafeButton.setOnClickListener(this);

            carRentalButton = findViewById(R.id.carrental);
            carRentalButton.setOnClickListener(this);

            doctorButton = findViewById(R.id.doctor);
            doctorButton.setOnClickListener(this);

            foodButton = findViewById(R.id.food);
            foodButton.setOnClickListener(this);

            furnitureStoreButton = findViewById(R.id.furniture_store);
            furnitureStoreButton.setOnClickListener(this);

            supermarketButton = findViewById(R.id.supermarket);
            supermarketButton.setOnClickListener(this);

            gymButton = findViewById(R.id.gym);
            gymButton.setOnClickListener(this);

            healthButton = findViewById(R.id.health);
            healthButton.setOnClickListener(this);

            hospitalButton = findViewById(R.id.hospital);
            hospitalButton.setOnClickListener(this);


            laundryButton = findViewById(R.id.laundry);
            laundryButton.setOnClickListener(this);

            lawyerButton = findViewById(R.id.lawyer);
            lawyerButton.setOnClickListener(this);

            movieTheaterButton = findViewById(R.id.movie_theater);
            movieTheaterButton.setOnClickListener(this);

            museumButton = findViewById(R.id.museum);
            museumButton.setOnClickListener(this);

            nightClubButton = findViewById(R.id.nightclub);
            nightClubButton.setOnClickListener(this);

            parkingButton = findViewById(R.id.parking);
            parkingButton.setOnClickListener(this);


            petStoreButton = findViewById(R.id.pet_store);
            petStoreButton.setOnClickListener(this);

            pharmacyButton = findViewById(R.id.pharmacy);
            pharmacyButton.setOnClickListener(this);

            postOfficeButton = findViewById(R.id.post_office);
            postOfficeButton.setOnClickListener(this);

            restaurantButton= findViewById(R.id.restaurant);
            restaurantButton.setOnClickListener(this);

            schoolButton = findViewById(R.id.school);
            schoolButton.setOnClickListener(this);


            shoppingMallButton = findViewById(R.id.shopping_mall);
            shoppingMallButton.setOnClickListener(this);

            travelAgencyButton = findViewById(R.id.travel_agency);
            travelAgencyButton.setOnClickListener(this);

        }catch (Exception e){
        }
    }


    @Override
    public void onPermissionDenied(int requestCode, String permissionName) {
        // A denial asks again with the same request code 100 only while the system would still
        // show the prompt. Once the user has chosen not to be asked again, it stops there.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName))
            checkPermission(100, permissionName);
    }


    /**
     * Responds to an interstitial closing by calling the inherited showInterstitialWithMessage
     * with a fixed loading text. The closed ad object passed in is not used.
     */
    @Override
    public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
        showInterstitialWithMessage("Loading please wait...");
    }

    @Override
    public void onPermissionGranted(int requestCode, String permissionName) {

        // Returns early only when both fine and coarse access are missing, so either grant on its
        // own is enough to query providers. requestCode and permissionName are never read, so
        // every grant routed here triggers the same location read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }else{
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and the loop tries them in the
            // returned order. An empty list, or one where every provider has no cached fix, leaves
            // both the stored preferences and the static coordinates at their previous values.
            List<String> providers = locationManager.getProviders(true);
            for (int i = 0; i< providers.size(); i++) {
                // Reads only the cached last fix and never starts a new request. For example, with
                // providers ["gps", "network"], a null from gps moves on to network, and a network
                // fix at 51.5074, -0.1278 is the one saved.
                lastLocation = locationManager.getLastKnownLocation(providers.get(i));
                if (lastLocation == null) {
                    continue;
                } else {
                    // Coordinates are saved as strings. Both ""+double and String.valueOf use
                    // Double.toString, so 51.5074 becomes "51.5074" in the preferences and in
                    // AppConstants.currentLatitude alike, and the two copies always agree.
                    Editor editor = locationPrefs.edit();
                    editor.putString(AppConstants.KEY_LATITUDE, ""+lastLocation.getLatitude());
                    editor.putString(AppConstants.KEY_LONGITUDE, ""+lastLocation.getLongitude());
                    editor.commit();
                    AppConstants.currentLatitude=String.valueOf(lastLocation.getLatitude());
                    AppConstants.currentLongitude=String.valueOf(lastLocation.getLongitude());
                    // The first provider with a non-null fix wins, even if a provider later in the
                    // list holds a newer one.
                    break;
                }
            }
        }


    }

    /**
     * Adds nothing beyond the superclass back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {


        // Every tap repeats the location request before navigating. The switch runs straight after
        // it whatever the outcome, so the list screen opens even when access has been refused.
        checkPermission(100, permission.ACCESS_FINE_LOCATION);

        Intent i;
        String para;
        // Each case follows one pattern: set the static placeType key, then start ListActivity
        // with a human-readable title in "content". An id outside these thirty cases does nothing.
        switch(view.getId()) {

            case R.id.airport:
                // The category key goes through a static field set before startActivity, not
                // through the Intent. Only the title travels as an extra, so whatever reads
                // placeType sees the value from the most recent tap.
                AppConstants.placeType="airport";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Airport";
                i.putExtra("content",para);
                // setFlags replaces any flags already on the Intent. FLAG_ACTIVITY_CLEAR_TOP means
                // that if a ListActivity is already in the task, the activities above it are
                // cleared rather than another copy being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.atm:
                AppConstants.placeType="atm";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "ATM";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.bakery:
                AppConstants.placeType="bakery";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Bakery";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.bank:
                AppConstants.placeType="bank";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Banks";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.bar:
                AppConstants.placeType="bar";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Bars";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.beautysalon:
                // The key and the title need not match the view id or each other. Here the view
                // beautysalon maps to key "beauty_salon" and title "Salons".
                AppConstants.placeType="beauty_salon";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Salons";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.bookstore:
                AppConstants.placeType="book_store";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Book Stores";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.busstation:
                AppConstants.placeType="bus_station";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Bus Stations";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.cafe:
                AppConstants.placeType="cafe";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Cafes";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.carrental:
                AppConstants.placeType="car_rental";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Car Rentals";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.doctor:
                AppConstants.placeType="doctor";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Doctors";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.food:
                AppConstants.placeType="food";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Food";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.furniture_store:
                AppConstants.placeType="furniture_store";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Furniture Store";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.gym:
                AppConstants.placeType="gym";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Gyms";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;


            case R.id.health:
                AppConstants.placeType="health";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Health";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.hospital:
                AppConstants.placeType="hospital";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Hospital";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;


            case R.id.laundry:
                AppConstants.placeType="laundry";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Laundary";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.lawyer:
                AppConstants.placeType="lawyer";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Lawyers";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.movie_theater:
                AppConstants.placeType="movie_theater";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Movie Theater";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.museum:
                AppConstants.placeType="museum";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Museums";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.nightclub:
                AppConstants.placeType="night_club";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Night Clubs";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.parking:
                AppConstants.placeType="parking";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Parkings";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.pet_store:
                AppConstants.placeType="pet_store";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Pet Store";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.pharmacy:
                AppConstants.placeType="pharmacy";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Pharmacy";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.post_office:
                AppConstants.placeType="post_office";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Post Office";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.restaurant:
                AppConstants.placeType="restaurant";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Restaurant";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.school:
                AppConstants.placeType="school";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Schools";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.shopping_mall:
                AppConstants.placeType="shopping_mall";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Shopping Malls";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.supermarket:
                // The supermarket view sends the key "grocery_or_supermarket" rather than its view
                // id, with the title "Grocery SuperMarket".
                AppConstants.placeType="grocery_or_supermarket";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Grocery SuperMarket";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.travel_agency:
                AppConstants.placeType="travel_agency";
                i = new Intent(CityGuideActivity.this, ListActivity.class);
                para = "Travel Agency";
                i.putExtra("content",para);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

        }

    }

    /**
     * onResume and onPause only pass through to the superclass and add no behaviour of their own.
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
