// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.model.datastruct.LocData: only named in a
// listener signature; the stand-in navigator sends no location data.
package com.baidu.navisdk.model.datastruct;

public class LocData {
}
