package com.renlevik.bean;

/** One record of a paged list; the same holder as AView_ListBean. */
public class MyBaseBean extends AView_ListBean {
}
