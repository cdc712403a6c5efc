/*
 * One priced option row: an ID, a Level, a Month value, a Price and a RealPrice as whole numbers,
 * and a HotName label, all stored as given with no checks.
 */
package com.elrovia.qxcollect.data;

public class UserPriceCls {


    private int ID;
    private int Level;
    private int Month;
    /**
     * Price and RealPrice are separate ints; nothing here derives one from the other or fixes a
     * unit.
     */
    private int Price;
    private int RealPrice;
    private String HotName;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int Month) {
        this.Month = Month;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int Price) {
        this.Price = Price;
    }

    public int getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(int RealPrice) {
        this.RealPrice = RealPrice;
    }

    public String getHotName() {
        return HotName;
    }

    public void setHotName(String HotName) {
        this.HotName = HotName;
    }
}
