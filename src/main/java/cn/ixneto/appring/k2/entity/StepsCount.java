/*
 * Serializable step-count summary with day, level and rank kept as strings and an int level
 * percentage.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class StepsCount implements Serializable {
    private String Level;
    private String Day;
    private String Rank;
    private int LevelPercentage;

    public String getDay() {
        return Day;
    }

    public String getLevel() {
       // A stored level of "0" is reported as "1", so callers never see level 0. Null or any other
       // value comes back unchanged, and setLevel stores it exactly as given.
       if("0".equals(Level)){
           return "1";
        }else{
           return Level;
        }
    }

    public int getLevelPercentage() {
        return LevelPercentage;
    }

    public String getRank() {
        return Rank;
    }

    public void setDay(String day) {
        Day = day;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public void setLevelPercentage(int levelPercentage) {
        LevelPercentage = levelPercentage;
    }

    public void setRank(String rank) {
        Rank = rank;
    }
}
