package com.galdetia.doraemon.data.response.population;

/**
 * Current occupancy of one store. total is the number of people inside; at orangeThreshold and
 * redThreshold the count is shown in orange and red (-1 means no threshold).
 */
public class StorePopulation {

    private String storeId;
    private String storeName;
    private Boolean capacityLimitEnabled;
    private int capacityLimit;
    private int total;
    private int orangeThreshold;
    private int redThreshold;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public Boolean isCapacityLimitEnabled() {
        return capacityLimitEnabled;
    }

    public int getCapacityLimit() {
        return capacityLimit;
    }

    public int getTotal() {
        return total;
    }

    public int getOrangeThreshold() {
        return orangeThreshold;
    }

    public int getRedThreshold() {
        return redThreshold;
    }
}
