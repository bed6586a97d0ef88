package com.sollevel.usage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ByAppTest {

	@Test
	public void perAppRecordSurvivesSerializationAndCopy() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new ByApp("12/17/2026", "Maps", "com.maps", 1234, 10, 20));
		ByApp read = (ByApp) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		ByApp copy = new ByApp(read);

		assertEquals("Maps:1234", copy.getKey());
		assertEquals("Maps:com.maps:1234 tx=10 rx=20", copy.toString());
		assertEquals("12/17/2026", copy.getDate());
	}
}
