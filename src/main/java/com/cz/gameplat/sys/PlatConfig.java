package com.cz.gameplat.sys;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The platform's own settings.
 */
@Component
public class PlatConfig {

    @Value("${gameplat.custom-code}")
    private String customCode;

    /**
     * The code of this platform, mixed into each login token.
     */
    public String getCustomCode() {
        return customCode;
    }
}
