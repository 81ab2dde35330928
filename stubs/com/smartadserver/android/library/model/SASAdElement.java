/*
 * Stand-in for the SmartAdServer SDK: the description of a loaded ad, which never exists here as
 * no ad is ever loaded.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
