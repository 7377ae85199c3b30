/*
 * Describes one award tier: a title, a trophy count, a prize amount, and byte flags for
 * certificate, cup and material reward, reached through capitalised Set and Get methods. The
 * fields are package-private, so classes in the same package can use them directly, bypassing the
 * accessors.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class AwardSet implements Serializable {
    String sTitle;
    public void SetTitle(String value)
    { sTitle = value; }

    public String GetTitle()
    { return sTitle; }

    //奖杯数量
    int iCount = 0;
    public void SetCount(int value)
    { iCount = value; }

    public int GetCount()
    { return iCount; }

    //奖金
    double dPrize = 0.00;
    public void SetPrize(double value)
    { dPrize = value; }

    public double GetPrize()
    { return dPrize; }

    //是否含奖状
    byte bCerti = 0;
    public void SetCerti(byte value)
    { bCerti = value; }

    public byte GetCerti()
    { return bCerti; }

    /**
     * Has no explicit initialiser, but as a field it still starts at 0 like the other flags.
     */
    byte bCup;
    public void SetCup(byte value)
    { bCup = value; }

    public byte GetCup(){
        return bCup;
    }

    //是否含实物奖励
    byte bMeterial = 0;
    public void SetMeterial(byte value)
    { bMeterial = value; }

    public byte GetMeterial()
    { return bMeterial; }

}
