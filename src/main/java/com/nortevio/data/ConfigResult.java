package com.nortevio.data;

/**
 * Reply of the local config service's queryConfig.
 */
public class ConfigResult {
}
