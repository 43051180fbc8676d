// Stand-in for the U-ROI ad statistics SDK, not available here: only what the ad mediation calls.
package com.bytedance.uroi.sdk.stats.sdk.ad.event;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;

import java.util.LinkedHashMap;
import java.util.Map;

/** One ad event: its fields by name. */
public class UROIAdEvent {
    private final Map<String, Object> fields;

    private UROIAdEvent(Map<String, Object> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            fields.put(name, value);
            return this;
        }

        public Builder event_id_cp(String id) {
            return put("event_id_cp", id);
        }

        public Builder ad_placement_id(String id) {
            return put("ad_placement_id", id);
        }

        public Builder ad_operate(UROIAdEnum.Operate operate) {
            return put("ad_operate", operate);
        }

        public Builder ad_adn(UROIAdEnum.ADN adn) {
            return put("ad_adn", adn);
        }

        public Builder ad_union_type(UROIAdEnum.UnionType type) {
            return put("ad_union_type", type);
        }

        public Builder ad_price(String price) {
            return put("ad_price", price);
        }

        public Builder statisticssdk_first_channel(UROIAdEnum.Channel channel) {
            return put("statisticssdk_first_channel", channel);
        }

        public Builder statisticssdk_second_channel(String channel) {
            return put("statisticssdk_second_channel", channel);
        }

        public Builder ad_type(String type) {
            return put("ad_type", type);
        }

        public UROIAdEvent build() {
            return new UROIAdEvent(new LinkedHashMap<>(fields));
        }
    }
}
