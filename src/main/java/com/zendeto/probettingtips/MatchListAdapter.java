/*
 * Feeds a list view with one row per Match, inflating a fresh row on every getView call and
 * filling it from the match at that position. Each row draws on two sources: the list passed to
 * the constructor, and the favourite flag and favourite JSON list kept by PreferenceUtil. A date
 * header is shown only where a match's date differs from the previous row's, so matches share a
 * header only when they sit next to each other. Tapping the star writes both preference stores and
 * then calls notifyDataSetChanged, so every row is redrawn.
 */
package com.zendeto.probettingtips;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchListAdapter extends BaseAdapter {

    ArrayList<Match> list;
    Context context;
    /**
     * Static and reassigned by each constructor call, so all adapter instances share the inflater
     * of the most recently built one.
     */
    private static LayoutInflater inflater = null;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after
     * notifyDataSetChanged.
     */
    public MatchListAdapter(Context context, ArrayList<Match> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class Holder {
        TextView date;
        TextView date_info;
        TextView league;
        TextView home;
        TextView home_score;
        TextView away;
        TextView away_score;
        TextView odds;
        TextView tip;
        ImageView flag;
        ImageView fav;
    }

    /**
     * Inflates a new row on every call and does not reuse the recycled view argument.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        View root = inflater.inflate(R.layout.match_list_item, null);
        final Match match = list.get(position);
        // Read once per draw; the click listener below captures this value, so a tap toggles
        // relative to the state the row was drawn with.
        final boolean isFav = PreferenceUtil.getFav(context, match.getId());
        holder.date = root.findViewById(R.id.date_time);
        holder.date_info = root.findViewById(R.id.date_info);
        holder.league = root.findViewById(R.id.league);
        holder.home = root.findViewById(R.id.home_team);
        holder.away = root.findViewById(R.id.away_team);
        holder.home_score = root.findViewById(R.id.home_score);
        holder.away_score = root.findViewById(R.id.away_score);
        holder.odds = root.findViewById(R.id.odd);
        holder.tip = root.findViewById(R.id.tip);
        holder.flag = root.findViewById(R.id.flag);
        holder.fav = root.findViewById(R.id.fav);
        holder.date.setText(match.getTime());
        holder.league.setText(match.getLeague());
        holder.home.setText(match.getHome_name());
        holder.away.setText(match.getAway_name());
        // A "waiting" match shows dashes for both scores; any other status shows the stored
        // scores.
        if (match.getStatus().equals("waiting")){
            holder.home_score.setText("-");
            holder.away_score.setText("-");
        } else {
            holder.home_score.setText(match.getHome_score());
            holder.away_score.setText(match.getAway_score());
        }
        holder.odds.setText(match.getOdds());
        holder.tip.setText(match.getTips());


        // "won" and "lost" each get their own colour, and every other status, "waiting" included,
        // gets the beklemede colour.
        if (match.getStatus().equals("won")) {
            holder.odds.setTextColor(ContextCompat.getColor(context, R.color.won));
            holder.odds.setPadding(10, 10, 10, 10);
        } else if(match.getStatus().equals("lost")) {
            holder.odds.setTextColor(ContextCompat.getColor(context, R.color.lost));
            holder.odds.setPadding(10, 10, 10, 10);
        } else {
            holder.odds.setTextColor(ContextCompat.getColor(context, R.color.beklemede));
            holder.odds.setPadding(10, 10, 10, 10);
        }
        // The first row always gets a header. Later rows compare getDate with the row above: rows
        // dated A, A, B show a header on rows 0 and 2 and hide it on row 1.
        if (position == 0) {
            SimpleDateFormat sim = new SimpleDateFormat("EEE, d MMM yyyy");
            holder.date_info.setText(sim.format(match.getDateTime()));
        } else {
            if (match.getDate().equals(list.get(position-1).getDate())) {
                holder.date_info.setVisibility(View.GONE);
            } else {
                SimpleDateFormat sim = new SimpleDateFormat("EEE, d MMM yyyy");
                holder.date_info.setText(sim.format(match.getDateTime()));
                holder.date_info.setVisibility(View.VISIBLE);
            }
        }
        if (isFav) {
            Glide.with(context).load(R.drawable.fav_inline_red).into(holder.fav);
        } else {
            Glide.with(context).load(R.drawable.fav_outline_white).into(holder.fav);
        }
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean flag and the JSON list of favourites are stored separately, so both
                // are changed on each tap.
                PreferenceUtil.setFav(context, match.getId(), !isFav);
                Gson gson = new Gson();
                try {
                    JSONArray jar = new JSONArray(PreferenceUtil.getFavList(context));
                    // Removing drops entries whose "id" equals this match id; adding serialises
                    // the Match with Gson and appends it.
                    if(isFav) {
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject obj = jar.getJSONObject(i);
                            if (obj.getString("id").equals(match.getId())) {
                                jar.remove(i);
                            }
                        }
                    } else {
                        jar.put(new JSONObject(gson.toJson(match)));
                    }
                    PreferenceUtil.setFavList(context, jar.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebuilds every row, so the star and the captured isFav value are read again from
                // preferences.
                notifyDataSetChanged();
            }
        });
        Glide.with(context).load("http://backend.example/flags/" + match.getFlag()).into(holder.flag);
        return root;
    }

}
