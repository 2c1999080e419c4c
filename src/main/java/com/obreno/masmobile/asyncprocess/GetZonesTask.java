/*
 * Adds nothing but a constructor that passes the resources to GetZoneDetailsTask, so all of its
 * behaviour is inherited.
 */
package com.obreno.masmobile.asyncprocess;

import android.content.res.Resources;

/**
 * The zone fetch that runs beside GetTestTask when a system is put on test. It does the same work
 * as GetZoneDetailsTask; the separate type lets the listener tell the two results apart.
 */
public final class GetZonesTask extends GetZoneDetailsTask {

	public GetZonesTask(final Resources resources) {
		super(resources);
	}
}
