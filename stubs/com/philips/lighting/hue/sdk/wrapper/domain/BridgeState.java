// Stands in for the light-bridge SDK, which no package registry serves: the cached state of a bridge.
package com.philips.lighting.hue.sdk.wrapper.domain;

import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Rule;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Timer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One snapshot of the bridge, built from its full state (GET /api/&lt;user&gt;), in the bridge's
 * order. A reload makes a new snapshot. The lists handed out are copies the caller may change.
 * Timers are the schedules with a relative local time ("PT..", "R/PT.."); they are listed by
 * getSchedules() as well.
 */
public class BridgeState {
    private final List<LightPoint> lights = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    private final List<Sensor> sensors = new ArrayList<>();
    private final List<Schedule> schedules = new ArrayList<>();
    private final List<Timer> timers = new ArrayList<>();
    private final List<Rule> rules = new ArrayList<>();
    private final BridgeConfiguration bridgeConfiguration;

    BridgeState(Bridge bridge, JSONObject full) {
        JSONObject section = section(full, "lights");
        for (String id : ids(section)) {
            lights.add(new LightPoint(bridge, id, section(section, id)));
        }
        section = section(full, "groups");
        for (String id : ids(section)) {
            groups.add(new Group(bridge, id, section(section, id)));
        }
        section = section(full, "scenes");
        for (String id : ids(section)) {
            scenes.add(new Scene(bridge, id, section(section, id)));
        }
        section = section(full, "sensors");
        for (String id : ids(section)) {
            sensors.add(new Sensor(bridge, id, section(section, id)));
        }
        section = section(full, "schedules");
        for (String id : ids(section)) {
            JSONObject schedule = section(section, id);
            String localTime = schedule.optString("localtime");
            if (localTime.startsWith("PT") || localTime.startsWith("R")) {
                Timer timer = new Timer(bridge, id, schedule);
                timers.add(timer);
                schedules.add(timer);
            } else {
                schedules.add(new Schedule(bridge, id, schedule));
            }
        }
        section = section(full, "rules");
        for (String id : ids(section)) {
            rules.add(new Rule(bridge, id, section(section, id)));
        }
        bridgeConfiguration = new BridgeConfiguration(section(full, "config"));
    }

    private static JSONObject section(JSONObject parent, String name) {
        JSONObject section = parent.optJSONObject(name);
        return section != null ? section : new JSONObject();
    }

    private static List<String> ids(JSONObject section) {
        List<String> ids = new ArrayList<>();
        for (Iterator<String> keys = section.keys(); keys.hasNext(); ) {
            ids.add(keys.next());
        }
        return ids;
    }

    private static <T extends BridgeResource> T find(List<T> resources, String id) {
        for (T resource : resources) {
            if (resource.getIdentifier().equals(id)) {
                return resource;
            }
        }
        return null;
    }

    public List<LightPoint> getLights() {
        return new ArrayList<>(lights);
    }

    public List<LightPoint> getLightPoints() {
        return new ArrayList<>(lights);
    }

    public List<Group> getGroups() {
        return new ArrayList<>(groups);
    }

    public List<Scene> getScenes() {
        return new ArrayList<>(scenes);
    }

    public List<Sensor> getSensors() {
        return new ArrayList<>(sensors);
    }

    public List<Schedule> getSchedules() {
        return new ArrayList<>(schedules);
    }

    public List<Timer> getTimers() {
        return new ArrayList<>(timers);
    }

    public List<Rule> getRules() {
        return new ArrayList<>(rules);
    }

    public BridgeConfiguration getBridgeConfiguration() {
        return bridgeConfiguration;
    }

    /** The scene or group with this id, or null. */
    public BridgeResource getResource(DomainType type, String id) {
        return type == DomainType.GROUP ? find(groups, id) : find(scenes, id);
    }

    public Rule getRule(String id) {
        return find(rules, id);
    }

    public Schedule getSchedule(String id) {
        return find(schedules, id);
    }

    public Sensor getSensor(String id) {
        return find(sensors, id);
    }
}
