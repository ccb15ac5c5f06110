/*
 * Plain holder of share content and target type; all fields start null.
 */
package com.telteria.entry;

public class DwShare {
    public String title;
    public String desc;
    public String url;
    public String platformType;
    public String imgUrl;
    public String shareType;
}
