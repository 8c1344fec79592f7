/*
 * Declares an empty public bean class with no fields or methods.
 */
package com.dradera.elisa.view.a.bean;

public class DataDetailsBean {
}
