package com.DorvaZo.sdk.bean;

/**
 * A game role, told to the platform.
 */
public class DorvaZoRoleInfoBean {
}
