// Stand-in for the phone's position (its GPS): the device location that the AMap and Baidu
// location stand-ins report. Set by the Java system properties device.lat, device.lng,
// device.city, device.district, device.street and device.building (a test or the start command may set them).
package device;

public class DeviceLocation {

	public static double latitude() {
		return Double.parseDouble(System.getProperty("device.lat", "39.9087"));
	}

	public static double longitude() {
		return Double.parseDouble(System.getProperty("device.lng", "116.3975"));
	}

	public static String city() {
		return System.getProperty("device.city", "北京市");
	}

	public static String district() {
		return System.getProperty("device.district", "东城区");
	}

	public static String street() {
		return System.getProperty("device.street", "东长安街");
	}

	public static String building() {
		return System.getProperty("device.building", "");
	}
}
