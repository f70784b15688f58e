// Stand-in: the location fix of the Tencent location SDK, a native engine that no registry serves at the
// version the code uses. Only the members the code reads.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    String getProvider();
    String getSourceProvider();
    int getFakeReason();
    double getLatitude();
    double getLongitude();
    double getAltitude();
    float getAccuracy();
    float getSpeed();
    long getTime();
    String getNation();
    String getProvince();
    String getCity();
    String getCityCode();
    String getDistrict();
    String getTown();
    String getVillage();
    String getStreet();
    String getStreetNo();
    int getGPSRssi();
    int getCoordinateType();
    int isMockGps();
}
