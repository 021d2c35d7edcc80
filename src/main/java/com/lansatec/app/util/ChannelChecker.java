package com.lansatec.app.util;

import com.lansatec.app.data.repository.LaunchLoader;
import com.lansatec.app.model.entity.BlockConditionsModel;
import com.lansatec.app.model.entity.BlockVersionChannelModel;
import com.lansatec.app.model.entity.ChannelModel;
import com.lansatec.app.model.entity.RecommendModel;
import com.lansatec.app.model.entity.UpdateBlockModel;
import com.lansatec.app.model.entity.UpdatePrepareBlockModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The copyright block conditions of the launch config that hold for this box now (time window,
 * version and region), or null.
 */
public class ChannelChecker {

	@Inject
	public LaunchLoader launchLoader;

	public BlockConditionsModel getConditions() {
		// Read on every call, so a newly loaded config applies at once.
		BlockConditionsModel conditions = launchLoader.conditions;
		if (conditions == null) {
			return null;
		}
		// The times are seconds since the epoch. A start or end of 0 or less leaves that side
		// open; with start 0 and end 500, the conditions hold up to and including second 500.
		long now = System.currentTimeMillis() / 1000L;
		if ((conditions.getStart() > 0 && now < conditions.getStart())
				|| (conditions.getEnd() > 0 && now > conditions.getEnd())) {
			return null;
		}
		List<String> versions = conditions.getVersion();
		// A null or empty version list matches any box; otherwise it must contain "1002".
		if (versions != null && !versions.isEmpty() && !versions.contains("1002")) {
			return null;
		}
		List<String> regions = conditions.getRegions();
		// A null or empty region list matches everywhere; otherwise it must list the loader's
		// province or its city.
		if (regions != null && !regions.isEmpty()
				&& !regions.contains(launchLoader.province) && !regions.contains(launchLoader.city)) {
			return null;
		}
		return conditions;
	}

	/** Playback (time shift) is not offered while block conditions hold for this box. */
	public boolean hasPlaybackError() {
		return getConditions() != null;
	}

	/** Whether the channels are hidden for this box now (the exit page's debug info). */
	public Boolean checkHidden() {
		// The same test as hasPlaybackError.
		return getConditions() != null;
	}

	/** A channel block rule of the launch config holds now for this channel (blockChannels). */
	public boolean isRestricted(int num) {
		// Without updateBlock, no channel is restricted.
		return holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockChannels(), num) != null;
	}

	/** A rule of the programme blocks (blockEpgs) holds now for this channel. */
	public boolean isRestrictedByEpg(int num, Object epg) {
		// The epg argument is not used; only the channel number decides.
		return holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockEpgs(), num) != null;
	}

	/** Restricted with nothing to recommend instead: the channel cannot be watched at all. */
	public boolean isBlocked(int num) {
		BlockConditionsModel conditions = holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockChannels(), num);
		// A holding rule that carries a recommendation restricts the channel without blocking it.
		return conditions != null && conditions.getRecommend() == null;
	}

	public boolean isBlockedByEpg(int num, Object epg) {
		BlockConditionsModel conditions = holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockEpgs(), num);
		return conditions != null && conditions.getRecommend() == null;
	}

	/** What the holding rule of a restricted channel recommends instead, or null. */
	public RecommendModel fetchRecommend(ChannelModel channel) {
		UpdateBlockModel block = launchLoader.updateBlock;
		if (channel == null || block == null) {
			return null;
		}
		// Channel rules are checked first; programme rules are checked only when no channel rule
		// holds.
		BlockConditionsModel conditions = holding(block.getBlockChannels(), channel.getNum());
		if (conditions == null) {
			conditions = holding(block.getBlockEpgs(), channel.getNum());
		}
		return conditions == null ? null : conditions.getRecommend();
	}

	/** The channel's sources that match a blocked stream pattern (blockVersionChannel), or null. */
	public List<String> blockedUrls(ChannelModel channel) {
		BlockVersionChannelModel block = launchLoader.blockVersionChannel;
		// Null when any list is missing or the channel number is not listed, but an empty list
		// when it is listed and no source matches. channel must not be null.
		if (block == null || block.getChannelNums() == null || block.getStreamPregs() == null
				|| !block.getChannelNums().contains(channel.getNum()) || channel.getUrls() == null) {
			return null;
		}
		List<String> urls = new ArrayList<>();
		for (String url : channel.getUrls()) {
			for (String pattern : block.getStreamPregs()) {
				// String.matches needs the whole url to match, not a part of it. A malformed
				// pattern throws PatternSyntaxException.
				if (url != null && url.matches(pattern)) {
					urls.add(url);
					// A url matching several patterns is added once.
					break;
				}
			}
		}
		return urls;
	}

	/** A holding channel block rule hides the channel from the lists (isNeedHide). */
	public boolean isHidden(int num) {
		BlockConditionsModel conditions = holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockChannels(), num);
		return conditions != null && conditions.isHidden();
	}

	/** A holding programme block rule hides the channel from the lists (isNeedHide). */
	public boolean isEpgHidden(int num, Object epg) {
		BlockConditionsModel conditions = holding(launchLoader.updateBlock == null ? null : launchLoader.updateBlock.getBlockEpgs(), num);
		return conditions != null && conditions.isHidden();
	}

	/** The first conditions of the rules for this channel number that hold now, or null. */
	private BlockConditionsModel holding(List<UpdatePrepareBlockModel> rules, int num) {
		if (rules == null) {
			return null;
		}
		// Taken once, so every rule is judged against the same second.
		long now = System.currentTimeMillis() / 1000L;
		for (UpdatePrepareBlockModel rule : rules) {
			// Only rules for this channel number count; a rule without conditions is skipped.
			if (rule.getChannelNum() != num || rule.getBlockConditions() == null) {
				continue;
			}
			// The rules are walked in list order and the first holding conditions win, so an
			// earlier rule for the same number shadows later ones.
			for (BlockConditionsModel conditions : rule.getBlockConditions()) {
				// The same window, version and region tests as getConditions.
				if ((conditions.getStart() > 0 && now < conditions.getStart())
						|| (conditions.getEnd() > 0 && now > conditions.getEnd())) {
					continue;
				}
				List<String> versions = conditions.getVersion();
				if (versions != null && !versions.isEmpty() && !versions.contains("1002")) {
					continue;
				}
				List<String> regions = conditions.getRegions();
				if (regions != null && !regions.isEmpty()
						&& !regions.contains(launchLoader.province) && !regions.contains(launchLoader.city)) {
					continue;
				}
				return conditions;
			}
		}
		return null;
	}
}
