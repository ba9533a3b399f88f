/* Stand-in for the location SDK's fix (see LocationClient): position and its street address. */
package com.baidu.location;

/**
 * Holds a position and street address that LocationClient sets directly; address fields it does
 * not set stay null.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    float direction;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getDirection() { return direction; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
}
