/*
 * Key-value channel settings loaded once from a properties stream.
 */
package com.pelrorix.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 渠道参数：assets 中 pelrorix_sdk.properties 的键值
 */
public class SDKParams {
    private final Properties configs = new Properties();

    public SDKParams(InputStream in) throws IOException {
        // The reader makes the load UTF-8. Properties.load on a bare InputStream would read
        // ISO-8859-1 and garble non-Latin values.
        configs.load(new InputStreamReader(in, "UTF-8"));
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * Returns true only for the text true in any letter case; a missing key gives false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.getProperty(key));
    }
}
