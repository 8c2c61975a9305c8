// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.model.datastruct.SensorData: only named in
// a listener signature; the stand-in navigator sends no sensor data.
package com.baidu.navisdk.model.datastruct;

public class SensorData {
}
