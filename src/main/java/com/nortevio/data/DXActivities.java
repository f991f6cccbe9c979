package com.nortevio.data;

import java.util.List;

/**
 * The published activities (banner navigations) of the content service.
 */
public class DXActivities {
    public List<DxActivity> articles;
}
