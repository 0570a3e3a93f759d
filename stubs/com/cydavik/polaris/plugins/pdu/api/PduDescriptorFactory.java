// Stand-in for the host's API: reads PDU descriptor XML and caches it per model.
package com.cydavik.polaris.plugins.pdu.api;

import com.cydavik.polaris.data.pdudescriptor.Inlet;
import com.cydavik.polaris.data.pdudescriptor.InletPole;
import com.cydavik.polaris.data.pdudescriptor.InletPoleMeters;
import com.cydavik.polaris.data.pdudescriptor.InletPoles;
import com.cydavik.polaris.data.pdudescriptor.Inlets;
import com.cydavik.polaris.data.pdudescriptor.Meter;
import com.cydavik.polaris.data.pdudescriptor.PduDescriptor;
import com.cydavik.polaris.data.pdudescriptor.Unit;
import com.cydavik.polaris.data.pdudescriptor.types.LineIdentifiers;
import com.cydavik.polaris.data.pdudescriptor.types.PhaseType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PduDescriptorFactory extends AbstractPduDescriptorFactory {
	private final Map<String, byte[]> m_xmlByModel = new ConcurrentHashMap<String, byte[]>();

	/** A fresh descriptor from the model's cached XML, so no poll's readings show in the next. */
	public PduDescriptor getCachedStaticPduDescriptor(String model) {
		byte[] xml = m_xmlByModel.get(model);
		return xml == null ? null : parse(xml);
	}

	public PduDescriptor updateStaticPduDescriptorCacheFromStream(String model, InputStream inputStream) {
		try (inputStream) {
			byte[] xml = inputStream.readAllBytes();
			PduDescriptor descriptor = parse(xml);
			m_xmlByModel.put(model, xml);
			return descriptor;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public PhaseType determinePhaseTypeFromInletInfo(PduDescriptor descriptor) {
		PhaseType phase = PhaseType.UNKNOWN;
		for (Inlet inlet : descriptor.getInlets().getInlet()) {
			for (InletPole pole : inlet.getPoles().getPole()) {
				if (pole.getLine() != LineIdentifiers.L1) {
					return PhaseType.THREE_PHASE;
				}
				phase = PhaseType.SINGLE_PHASE;
			}
		}
		return phase;
	}

	private static PduDescriptor parse(byte[] xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getDocumentElement();
			Element unit = (Element) root.getElementsByTagName("unit").item(0);
			List<Inlet> inlets = new ArrayList<Inlet>();
			NodeList inletNodes = root.getElementsByTagName("inlet");
			for (int i = 0; i < inletNodes.getLength(); i++) {
				Element inlet = (Element) inletNodes.item(i);
				List<InletPole> poles = new ArrayList<InletPole>();
				NodeList poleNodes = inlet.getElementsByTagName("pole");
				for (int j = 0; j < poleNodes.getLength(); j++) {
					Element pole = (Element) poleNodes.item(j);
					Meter currentMeter = pole.getElementsByTagName("currentMeter").getLength() > 0 ? new Meter() : null;
					poles.add(new InletPole(LineIdentifiers.valueOf(pole.getAttribute("line")), new InletPoleMeters(currentMeter)));
				}
				inlets.add(new Inlet(Integer.parseInt(inlet.getAttribute("ordinal")), new InletPoles(poles)));
			}
			return new PduDescriptor(new Unit(unit.getAttribute("manufacturer"), unit.getAttribute("model")), new Inlets(inlets));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("Unreadable PDU descriptor XML", e);
		}
	}
}
