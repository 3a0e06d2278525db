/*
 * Boot application for the tests; Greeter counts its calls, so a cached result can be told from a
 * fresh one.
 */
package com.cyvonix.app;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@SpringBootApplication
public class TestApplication {
	
	@Component
	public static class Greeter {
		
		int calls;
		
		@Cacheable("greetings")
		public String greet(String name) {
			return "hello " + name + " " + ++calls;
		}
	}
	
}
