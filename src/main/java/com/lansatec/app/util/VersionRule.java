package com.lansatec.app.util;

/**
 * Matches a version code against a rule from the server: "*", "1002", "1000-1002" (either end may
 * be left open), "<1002", "<=1002", ">1002", ">=1002".
 */
public class VersionRule {

	private final int versionCode;

	private VersionRule(int versionCode) {
		this.versionCode = versionCode;
	}

	public static VersionRule of(int versionCode) {
		return new VersionRule(versionCode);
	}

	public boolean matches(String rule) {
		if (rule == null) {
			return false;
		}
		rule = rule.trim();
		try {
			if (rule.equals("*")) {
				return true;
			} else if (rule.startsWith("<=")) {
				return versionCode <= Integer.parseInt(rule.substring(2).trim());
			} else if (rule.startsWith(">=")) {
				return versionCode >= Integer.parseInt(rule.substring(2).trim());
			} else if (rule.startsWith("<")) {
				return versionCode < Integer.parseInt(rule.substring(1).trim());
			} else if (rule.startsWith(">")) {
				return versionCode > Integer.parseInt(rule.substring(1).trim());
			} else if (rule.contains("-")) {
				String[] ends = rule.split("-", 2);
				return (ends[0].trim().isEmpty() || versionCode >= Integer.parseInt(ends[0].trim()))
						&& (ends[1].trim().isEmpty() || versionCode <= Integer.parseInt(ends[1].trim()));
			}
			return versionCode == Integer.parseInt(rule);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
