package com.cz.framework;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The application's own settings, reachable from code that is not a bean.
 */
@Component
public class AppContext {

    private static AppContext instance;

    @Value("${gameplat.app-key}")
    private String appKey;

    public AppContext() {
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }
}
