/*
 * Rebuilds Schedule objects and arrays from parcels for Schedule.CREATOR; both interface methods
 * simply delegate to the matching helpers.
 */
package com.velbenor.calendar.entity;

import android.os.Parcel;
import android.os.Parcelable;

class ScheduleCreator implements Parcelable.Creator<Schedule> {

	public Schedule createSchedule(Parcel source) {
		return new Schedule(source);
	}

	public Schedule[] newScheduleArray(int size) {
		return new Schedule[size];
	}

	@Override
	public Schedule createFromParcel(Parcel source) {
		return createSchedule(source);
	}

	@Override
	public Schedule[] newArray(int size) {
		return newScheduleArray(size);
	}
}
