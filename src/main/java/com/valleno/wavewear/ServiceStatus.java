package com.valleno.wavewear;

/**
 * The status object WaveServer creates for itself (WaveServer.serviceStatus); nothing reads a
 * member of it yet.
 */
public class ServiceStatus {
}
