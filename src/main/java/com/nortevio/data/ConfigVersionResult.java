package com.nortevio.data;

/**
 * Reply of the local config service's queryConfigVersion.
 */
public class ConfigVersionResult {
}
