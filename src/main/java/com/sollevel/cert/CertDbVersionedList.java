package com.sollevel.cert;

import java.util.ArrayList;

/** The rows read from a certificate db. */
public class CertDbVersionedList extends ArrayList<CertDbBaseVersion> {
}
