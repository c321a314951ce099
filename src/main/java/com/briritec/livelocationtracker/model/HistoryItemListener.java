package com.briritec.livelocationtracker.model;

/**
 * Told when a history row is tapped or its delete button is.
 */
public interface HistoryItemListener {
    void onItemClick(HistoryItem item, int position);

    void onItemDelete(HistoryItem item, int position);
}
