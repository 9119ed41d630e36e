package telrovio.com.clublink.GridActivities;

/**
 * ECaddyActivity declares a field of this type and uses none of it; its fixes come from
 * MyLocation.
 */
public class GPSTracker {
}
