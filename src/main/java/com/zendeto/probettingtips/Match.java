/*
 * Holds one tip's twelve fields as strings, exactly as read from JSON. It also derives a Date from
 * the separate date and time strings, which the list screens use to sort newest first.
 */
package com.zendeto.probettingtips;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Match {

    /**
     * All values, scores and odds included, stay raw strings; nothing is validated or converted
     * here.
     */
    private String id, flag, time, date, league, home_name, away_name, home_score, away_score, tips, odds, status;

    public Match(String id, String flag, String time, String date, String league, String home_name, String away_name, String home_score, String away_score, String tips, String odds, String status) {
        this.id = id;
        this.flag = flag;
        this.time = time;
        this.date = date;
        this.league = league;
        this.home_name = home_name;
        this.away_name = away_name;
        this.home_score = home_score;
        this.away_score = away_score;
        this.tips = tips;
        this.odds = odds;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    /**
     * Joins date and time with a space and parses them as day.month.year hour:minute, using a new
     * formatter on every call. Text not in that form yields null, which the comparators treat as
     * equal to everything.
     */
    public Date getDateTime() {
        String dateStr = getDate() + " " + getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date date;
        try {
            date = format.parse(dateStr);
            return date;
        } catch (ParseException e) {
            Log.d("error", "getDateTime: " + e);
            return null;
        }
    }

    public String getLeague() {
        return league;
    }

    public String getHome_name() {
        return home_name;
    }

    public String getAway_name() {
        return away_name;
    }

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getTips() {
        return tips;
    }

    public String getOdds() {
        return odds;
    }

    public String getStatus() {
        return status;
    }
}
