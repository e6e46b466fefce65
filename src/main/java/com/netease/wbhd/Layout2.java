/*
 * Holds 57 int constants whose values run consecutively from 0x7f030000 to 0x7f030038, one per
 * name, in declaration order. Each is a compile-time constant, so javac copies its value into any
 * class that reads it, and changing a value here reaches those classes only once they are
 * recompiled.
 */
package com.netease.wbhd;

public final class Layout2 {

	/**
	 * The sequence starts at low half zero, and each following name adds exactly one.
	 */
	public static final int a = 0x7f030000;
	public static final int b = 0x7f030001;
	public static final int c = 0x7f030002;
	public static final int d = 0x7f030003;
	public static final int e = 0x7f030004;
	public static final int f = 0x7f030005;
	public static final int g = 0x7f030006;
	public static final int h = 0x7f030007;
	public static final int i = 0x7f030008;
	public static final int j = 0x7f030009;
	public static final int k = 0x7f03000a;
	public static final int l = 0x7f03000b;
	public static final int m = 0x7f03000c;
	public static final int n = 0x7f03000d;
	public static final int o = 0x7f03000e;
	public static final int p = 0x7f03000f;
	public static final int q = 0x7f030010;
	public static final int r = 0x7f030011;
	public static final int s = 0x7f030012;
	public static final int t = 0x7f030013;
	public static final int u = 0x7f030014;
	public static final int v = 0x7f030015;
	public static final int w = 0x7f030016;
	public static final int x = 0x7f030017;
	public static final int y = 0x7f030018;
	public static final int z = 0x7f030019;
	/**
	 * Uppercase names continue the count after z, so with z at 0x7f030019, A is 0x7f03001a.
	 */
	public static final int A = 0x7f03001a;
	public static final int B = 0x7f03001b;
	public static final int C = 0x7f03001c;
	public static final int D = 0x7f03001d;
	public static final int E = 0x7f03001e;
	public static final int F = 0x7f03001f;
	public static final int G = 0x7f030020;
	public static final int H = 0x7f030021;
	public static final int I = 0x7f030022;
	public static final int J = 0x7f030023;
	public static final int K = 0x7f030024;
	public static final int L = 0x7f030025;
	public static final int M = 0x7f030026;
	public static final int N = 0x7f030027;
	public static final int O = 0x7f030028;
	public static final int P = 0x7f030029;
	public static final int Q = 0x7f03002a;
	public static final int R = 0x7f03002b;
	public static final int S = 0x7f03002c;
	public static final int T = 0x7f03002d;
	public static final int U = 0x7f03002e;
	public static final int V = 0x7f03002f;
	public static final int W = 0x7f030030;
	public static final int X = 0x7f030031;
	public static final int Y = 0x7f030032;
	public static final int Z = 0x7f030033;
	/**
	 * After Z at 0x7f030033, two-letter names take over, so aa is 0x7f030034.
	 */
	public static final int aa = 0x7f030034;
	public static final int ab = 0x7f030035;
	public static final int ac = 0x7f030036;
	public static final int ad = 0x7f030037;
	/**
	 * This is the last and highest value, so the next unused value in the run is 0x7f030039.
	 */
	public static final int ae = 0x7f030038;
}
