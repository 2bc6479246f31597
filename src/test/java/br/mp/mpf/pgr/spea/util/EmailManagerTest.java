/*
 * Starts a GreenMail SMTP server on a free port before each test and sends through EmailManager.
 * The tests check plain text in a given charset, HTML with a priority header, the sendPartial flag
 * carried by each message, and failures wrapped in InfraestruturaException.
 */
package br.mp.mpf.pgr.spea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.mail.smtp.SMTPMessage;

import br.mp.mpf.pgr.spea.exception.InfraestruturaException;

class EmailManagerTest {

	/**
	 * Two recipients: GreenMail keeps one copy per recipient, which is why each test receives two
	 * messages.
	 */
	private static final String[] PARA = { "ana@teste.br", "bia@teste.br" };

	private GreenMail greenMail;
	private EmailManager emailManager;

	@BeforeEach
	void iniciaServidor() {
		// The session comes from the running server, so EmailManager sends to this dynamic port.
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		emailManager = new EmailManager(greenMail.getSmtp().createSession());
	}

	@AfterEach
	void paraServidor() {
		greenMail.stop();
	}

	@Test
	void sendEntregaTextoSemPrioridade() throws Exception {
		// Accented text in both the subject and the body checks that ISO-8859-1 is applied to
		// each.
		emailManager.send("sistema@teste.br", PARA, "Aviso ção", "Corpo ação", "ISO-8859-1");

		MimeMessage[] recebidas = greenMail.getReceivedMessages();
		assertEquals(2, recebidas.length);
		assertEquals("Aviso ção", recebidas[0].getSubject());
		assertEquals("Corpo ação", recebidas[0].getContent());
		assertTrue(recebidas[0].getContentType().toLowerCase().contains("charset=iso-8859-1"));
		assertEquals(2, recebidas[0].getAllRecipients().length);
		// Without the importance flag, no X-Priority header is written.
		assertNull(recebidas[0].getHeader("X-Priority"));
	}

	@Test
	void sendHtmlImportanteEntregaHtmlComPrioridade() throws Exception {
		// The last argument, true, marks the message as important, which yields X-Priority 1.
		emailManager.sendHtml("sistema@teste.br", PARA, "Aviso", "<p>Olá</p>", "UTF-8", true);

		MimeMessage[] recebidas = greenMail.getReceivedMessages();
		assertEquals(2, recebidas.length);
		assertEquals("Aviso", recebidas[0].getSubject());
		assertEquals("1", recebidas[0].getHeader("X-Priority")[0]);
		// The HTML goes into a multipart whose first part is text/html.
		MimeMultipart multipart = (MimeMultipart) recebidas[0].getContent();
		assertTrue(multipart.getBodyPart(0).isMimeType("text/html"));
		assertEquals("<p>Olá</p>", multipart.getBodyPart(0).getContent());
	}

	@Test
	void mensagemEntregueLevaSendPartialDoCampo() {
		List<Boolean> entregues = new ArrayList<>();
		// Overriding the protected send(MimeMessage) hook captures each message after delivery;
		// the cast holds because the messages are SMTPMessage instances.
		EmailManager manager = new EmailManager(emailManager.getSession()) {
			@Override
			protected void send(MimeMessage message) throws MessagingException {
				super.send(message);
				entregues.add(((SMTPMessage) message).getSendPartial());
			}
		};
		// The first message carries sendPartial true, and after the setter the next one carries
		// false; a null charset is also accepted.
		manager.send("sistema@teste.br", PARA, "a", "b", null);
		manager.setSendPartial(false);
		manager.sendHtml("sistema@teste.br", PARA, "a", "b", null);
		assertEquals(List.of(true, false), entregues);
	}

	@Test
	void errosViramInfraestruturaException() {
		// An invalid address and, after setSession(null), a missing session both surface as the
		// unchecked InfraestruturaException.
		String[] invalido = { "sem arroba" };
		assertThrows(InfraestruturaException.class, () -> emailManager.send("sistema@teste.br", invalido, "a", "b", null));
		assertThrows(InfraestruturaException.class, () -> emailManager.sendHtml("sistema@teste.br", invalido, "a", "b", null));
		emailManager.setSession(null);
		assertThrows(InfraestruturaException.class, () -> emailManager.send("sistema@teste.br", PARA, "a", "b", null));
	}

}
