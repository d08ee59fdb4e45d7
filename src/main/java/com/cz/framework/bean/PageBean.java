package com.cz.framework.bean;

/**
 * A page request: the page number (from 1) and the rows a page.
 */
public class PageBean {

    private int pageNo = 1;

    private int pageSize = 20;

    public PageBean() {
    }

    public PageBean(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStart() {
        return (Math.max(pageNo, 1) - 1) * pageSize;
    }
}
