package com.cz.gameplat.payment.thirdparty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One parameter sent to a gateway; signParameter tells whether it goes into the signed string.
 */
public class ThirdPartyParameter {

    private final String name;

    private final String value;

    private final boolean signParameter;

    public ThirdPartyParameter(String name, String value, boolean signParameter) {
        this.name = name;
        this.value = value;
        this.signParameter = signParameter;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSignParameter() {
        return signParameter;
    }

    /**
     * Collects parameters in the order added; getParameters() is its own list, so sorting it sorts
     * the builder.
     */
    public static class ThirdPartyParameterBuilder {

        private final List<ThirdPartyParameter> parameters = new ArrayList<>();

        public static ThirdPartyParameterBuilder build() {
            return new ThirdPartyParameterBuilder();
        }

        /**
         * Adds the parameter; one with no value (null) is no parameter, neither signed nor sent.
         */
        public ThirdPartyParameterBuilder add(String name, String value, boolean signParameter) {
            if (value != null) {
                parameters.add(new ThirdPartyParameter(name, value, signParameter));
            }
            return this;
        }

        public List<ThirdPartyParameter> getParameters() {
            return parameters;
        }

        /**
         * Every parameter, signed or not, by name, in the list's order.
         */
        public Map<String, String> convertToMap() {
            Map<String, String> map = new LinkedHashMap<>();
            parameters.forEach(p -> map.put(p.getName(), p.getValue()));
            return map;
        }
    }
}
