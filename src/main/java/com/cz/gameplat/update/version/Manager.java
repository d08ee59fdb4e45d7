/*
 * Lists the registered version update classes in one public static array, for other code to read.
 */
package com.cz.gameplat.update.version;

public class Manager {
    /**
     * The 49 entries run in ascending number from Version1 to Version51, with 2 and 6 not listed.
     * Keep any new class in that order at the end.
     */
    public static Class[] REGISTER_UPDATE_CLASSES = new Class[]{
            Version1.class, Version3.class, Version4.class,
            Version5.class, Version7.class, Version8.class, Version9.class, Version10.class,
            Version11.class, Version12.class, Version13.class, Version14.class, Version15.class,
            Version16.class, Version17.class, Version18.class, Version19.class, Version20.class,
            Version21.class, Version22.class, Version23.class, Version24.class,
            Version25.class, Version26.class,
            Version27.class, Version28.class, Version29.class, Version30.class,
            Version31.class, Version32.class, Version33.class,Version34.class,
            Version35.class,Version36.class,Version37.class,
            Version38.class,Version39.class,Version40.class,
            Version41.class,Version42.class,Version43.class,
            Version44.class,Version45.class,Version46.class,
            Version47.class,Version48.class,Version49.class,
            Version50.class,Version51.class
    };
}
