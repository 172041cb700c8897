package com.ta.melltoo.bean;

// Sub-category of the (unused) side-menu beans BeanSideMenuCategory / BeanSideMenuSecondSubCategory.
public class BeanSubCategory {

}
