/*
 * Defines two int codes: START as 111 and STOP as 112.
 */
package com.velleria.yhchyb.config;

public interface Iconst {
    public static final int START = 111;

    public static final int STOP = 112;

}
