package com.cz.framework.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows and the total count of rows the query selects.
 */
public class PageData<T> {

    private List<T> data = new ArrayList<>();

    private int totalCount;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
