package com.cz.gameplat.live.core.bean;

import java.util.List;

/**
 * One page of bet records as the collection centre answers it, and the count of all records the
 * query matches.
 */
public class BetRecordRep<T> {

    private int total;

    private List<T> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
