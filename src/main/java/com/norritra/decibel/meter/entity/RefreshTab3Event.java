package com.norritra.decibel.meter.entity;

/** Posted after a record is saved, so the history tab reloads. */
public class RefreshTab3Event {
}
