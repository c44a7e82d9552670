package com.norvarel.qukan.pop.config;

/**
 * The pop show config stored under "key_dialog_show_config"; PopManager loads it but reads no
 * setting from it yet.
 */
public class PopConfig {
}
