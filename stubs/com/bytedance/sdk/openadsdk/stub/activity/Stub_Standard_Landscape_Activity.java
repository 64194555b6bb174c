package com.bytedance.sdk.openadsdk.stub.activity;

/**
 * Plain stand-in for the ad SDK's (Pangle, com.bytedance.sdk.openadsdk) landscape ad screen: the
 * same screen as the portrait one, declared landscape in the manifest.
 */
public class Stub_Standard_Landscape_Activity extends Stub_Standard_Portrait_Activity {
}
