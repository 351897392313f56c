package com.soltevo.solidfire.util;

import com.soltevo.solidfire.xml.request.Command;
import com.soltevo.solidfire.xml.response.ProgressUpdate;
import com.soltevo.solidfire.xml.response.Response;

import java.io.StringReader;
import java.io.StringWriter;

import javax.validation.constraints.NotNull;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Converts SRM commands and SRA responses to and from XML.
 * The request and response packages reuse XML type names in one namespace, so each has its own JAXB context.
 */
public class XmlSerialization
{
	private static final JAXBContext REQUEST_CONTEXT = CreateContext(Command.class);

	private static final JAXBContext RESPONSE_CONTEXT = CreateContext(Response.class, ProgressUpdate.class);

	private static JAXBContext CreateContext(Class<?>... classes)
	{
		try
		{
			return JAXBContext.newInstance(classes);
		}
		catch (JAXBException ex)
		{
			throw new IllegalStateException("Unable to create the JAXB context for the SRA XML types.", ex);
		}
	}

	/**
	 * Parses an SRM command from its XML text.
	 * 
	 * @param xml the command XML
	 * @return the command
	 * @throws JAXBException if the text is not a valid command
	 */
	public static Command DeserializeCommand(@NotNull String xml) throws JAXBException
	{
		return (Command) REQUEST_CONTEXT.createUnmarshaller().unmarshal(new StringReader(xml));
	}

	public static String SerializeCommand(@NotNull Command command) throws JAXBException
	{
		return Serialize(REQUEST_CONTEXT, command);
	}

	/**
	 * Makes a deep copy of a command through its XML form.
	 * 
	 * @param command the command to copy
	 * @return the copy
	 * @throws JAXBException if the command cannot be converted
	 */
	public static Command CloneCommand(@NotNull Command command) throws JAXBException
	{
		return DeserializeCommand(SerializeCommand(command));
	}

	public static String SerializeResponse(@NotNull Response response) throws JAXBException
	{
		return Serialize(RESPONSE_CONTEXT, response);
	}

	public static String SerializeProgressUpdate(@NotNull ProgressUpdate update) throws JAXBException
	{
		return Serialize(RESPONSE_CONTEXT, update);
	}

	private static String Serialize(@NotNull JAXBContext context, @NotNull Object value) throws JAXBException
	{
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter writer = new StringWriter();
		marshaller.marshal(value, writer);
		return writer.toString();
	}
}
