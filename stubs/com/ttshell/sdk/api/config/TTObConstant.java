// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api.config;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only.
 */
public class TTObConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
