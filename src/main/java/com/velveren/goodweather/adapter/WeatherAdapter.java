/*
 * Binds forecast days to recycler rows; each row shows the high and low temperature in the chosen
 * unit, an icon looked up by weather type, the type text and the day name. The caller fills the
 * adapter through setData, which refills the shared list in place, stores the unit, drops the
 * first day and then refreshes. onBindViewHolder reads tempUnit, which starts null, so setData
 * must have run before any row is bound. The constructor keeps the list it is given rather than a
 * copy, so the caller and the adapter see the same contents.
 */
package com.velveren.goodweather.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velveren.goodweather.R;
import com.velveren.goodweather.model.WeatherItem;
import com.velveren.goodweather.utils.DateUtils;
import com.velveren.goodweather.utils.TemperatureUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.ViewHolder> {

    /**
     * Same instance the caller passed in; setData clears and refills it instead of replacing it,
     * so getItemCount and the caller's reference stay in step.
     */
    public ArrayList<WeatherItem> weatherData;
    public Context context;
    /**
     * Set only by setData; compared against the exact strings "Celcius", "Fahrenheit" and
     * "Kelvin", and any other value falls through to Fahrenheit.
     */
    private String tempUnit;

    /**
     * Looks up the five child views of one row once, so that binding does not search the layout
     * again on each reuse.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView weatherTypeTextView;
        TextView highTempTextView;
        TextView lowTempTextView;
        TextView dayTextView;
        ImageView weatherImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            weatherImageView = itemView.findViewById(R.id.weatherItemImageView);
            weatherTypeTextView = itemView.findViewById(R.id.weatherTypeItemTextView);
            highTempTextView = itemView.findViewById(R.id.weatherHighTempTextView);
            lowTempTextView = itemView.findViewById(R.id.weatherLowTempTextView);
            dayTextView = itemView.findViewById(R.id.weatherItemDayTextView);
        }

    }

    public WeatherAdapter(ArrayList<WeatherItem> weatherData, Context context) {
        this.weatherData = weatherData;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, so the row's root layout parameters are not resolved
        // against the RecyclerView; every row uses the same layout whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_weather_cell, null);
        return new ViewHolder(view);
    }

    /**
     * position counts rows after setData has removed the first day, so row 0 shows the second
     * entry of the forecast list.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeatherItem weather = weatherData.get(position);

        // Set the temperatures depending on the user's temperature unit preference
        if(tempUnit.equals("Celcius")) {
            holder.highTempTextView.setText(TemperatureUtils.kelvinToCelcius(weather.temp.maxTemp));
            holder.lowTempTextView.setText(TemperatureUtils.kelvinToCelcius(weather.temp.minTemp));
        } else if(tempUnit.equals("Fahrenheit")) {
            holder.highTempTextView.setText(TemperatureUtils.kelvinToFahrenheit(weather.temp.maxTemp));
            holder.lowTempTextView.setText(TemperatureUtils.kelvinToFahrenheit(weather.temp.minTemp));

        } else if(tempUnit.equals("Kelvin")) {
            holder.highTempTextView.setText(TemperatureUtils.kelvinToKelvin(weather.temp.maxTemp));
            holder.lowTempTextView.setText(TemperatureUtils.kelvinToKelvin(weather.temp.minTemp));
        } else {
            // defaults to Fahrenheit if for whatever reason the user's setting is unavailable
            holder.highTempTextView.setText(TemperatureUtils.kelvinToFahrenheit(weather.temp.maxTemp));
            holder.lowTempTextView.setText(TemperatureUtils.kelvinToFahrenheit(weather.temp.minTemp));

        }

        // The icon name is the lowercased first weather type plus "_3x", so "Rain" looks up
        // drawable rain_3x; an unknown type gives id 0 and no icon.
        String mDrawable = weather.weatherDetail.get(0).weatherType.toLowerCase() + "_3x";
        int resId = context.getResources().getIdentifier(mDrawable, "drawable", context.getPackageName());
        holder.weatherImageView.setImageDrawable(resId == 0 ? null : ContextCompat.getDrawable(context, resId));
        // Only the first entry of weatherDetail is used, for the type text as well as for the icon
        // name.
        holder.weatherTypeTextView.setText(weather.weatherDetail.get(0).weatherType);
        // epochSeconds comes from the forecast's "dt" field; DateUtils turns it into the label
        // shown for the day.
        holder.dayTextView.setText(DateUtils.getDay(weather.epochSeconds));

    }

    @Override
    public int getItemCount() {
        return weatherData.size();
    }

    /**
     * Clearing first means repeated calls replace rather than append. The first incoming item is
     * then removed because MainActivity shows it in its header; ten days in gives nine rows. An
     * empty input list makes remove(0) throw IndexOutOfBoundsException.
     */
    public void setData(List<WeatherItem> weatherItems, String tempUnit) {
        weatherData.clear();
        this.tempUnit = tempUnit;
        weatherData.addAll(weatherItems);
        weatherData.remove(0);
        // Rebinds every row, so both the new items and the new unit take effect together.
        notifyDataSetChanged();
    }
}
