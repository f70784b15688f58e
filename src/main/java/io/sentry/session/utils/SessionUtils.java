/*
 * String helpers for session values: they join a key and value with a hyphen and fit an id to
 * three characters.
 */
package io.sentry.session.utils;

import android.text.TextUtils;

public class SessionUtils
{
    private static final String SESSION_CONNECTION_SYMBOL = "-";
    private static final String DEFAULT_SESSION_INDEX = "000";

    public static String appendSessionValue(String key, String value)
    {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
        {
            return "";
        }
        return key + SESSION_CONNECTION_SYMBOL + value;
    }

    public static String formatSessionId(String sessionId)
    {
        if (sessionId.length() == 3)
        {
            return sessionId;
        }
        // Pads with zeros and keeps the last three chars: "7" gives "007", "1234" gives "234", and
        // an empty id gives "000".
        String temp = DEFAULT_SESSION_INDEX + sessionId;
        return temp.substring(temp.length() - 3, temp.length());
    }

    private SessionUtils()
    {
    }
}
