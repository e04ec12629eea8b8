/*
 * Reuses the whole ResultHistory1_golden screen and loading path and overrides only its three
 * hooks, so the market extras no longer change the title or the request address.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gali Desawar result history: one row per declared game (date, game name, jodi), newest first.
 * Opened from GaliDesawarGame_golden; Back and Up return there.
 */
public class ResultHistory3_golden extends ResultHistory1_golden {
    @Override
    String screenTitle() {
        return "GaliDesawar Result History";
    }

    @Override
    String resultsUrl() {
        return "https://portal.example/api/gd_result.php";
    }

    @Override
    Result result(JSONObject obj) throws JSONException {
        // The game name fills the time column without time formatting, and the jodi is shown as
        // received.
        return new Result(obj.getString("result_date"), obj.getString("name"), obj.getString("jodi"));
    }
}
