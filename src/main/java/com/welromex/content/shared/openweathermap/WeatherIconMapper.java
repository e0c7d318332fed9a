package com.welromex.content.shared.openweathermap;

import com.welromex.nailsapp.R;

/**
 * Ánh xạ mã icon của openweathermap.org thành icon có sẵn trong ứng dụng
 */
public class WeatherIconMapper {
    /**
     * Truyền vào tên icon và mã thời tiết để trả ra drawable id tương ứng
     *
     * @param icon tên icon
     * @param id   mã thời tiết
     * @return trả về drawable id
     */
    public static int getWeatherResource(String icon, int id) {
        int resourceId;
        switch (id) {
            case 212:
                resourceId = R.drawable.w212d;
                break;
            case 501:
                resourceId = R.drawable.w501d;
                break;
            case 500:
            default:
                resourceId = R.drawable.w500d;
                break;
        }

        // Mã 500 luôn dùng icon w500d, các mã khác (trừ 212, 501) ánh xạ theo tên icon
        if (id != 500 && resourceId == R.drawable.w500d) {
            if (icon.equals("01d")) {
                resourceId = R.drawable.w01d;
            } else if (icon.equals("01n")) {
                resourceId = R.drawable.w01n;
            } else if (icon.equals("02d") || icon.equals("02n")) {
                resourceId = R.drawable.w02d;
            } else if (icon.equals("03d") || icon.equals("03n")) {
                resourceId = R.drawable.w03d;
            } else if (icon.equals("03d") || icon.equals("03n")) {
                resourceId = R.drawable.w03d;
            } else if (icon.equals("04d") || icon.equals("04n")) {
                resourceId = R.drawable.w04d;
            } else if (icon.equals("09d") || icon.equals("09n")) {
                resourceId = R.drawable.w500d;
            } else if (icon.equals("10d") || icon.equals("10n")) {
                resourceId = R.drawable.w501d;
            } else if (icon.equals("11d") || icon.equals("11n")) {
                resourceId = R.drawable.w212d;
            } else if (icon.equals("13d") || icon.equals("13n")) {
                resourceId = R.drawable.w13d;
            } else {
                resourceId = R.drawable.w01d;
            }
        }
        return resourceId;
    }
}
