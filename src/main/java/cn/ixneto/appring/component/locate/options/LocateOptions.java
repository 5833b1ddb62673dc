package cn.ixneto.appring.component.locate.options;

import android.os.Handler;

/**
 * Immutable set of locate settings copied once from an OptionsBuilder. Nothing is validated, so an
 * int left unset stays 0 and a string left unset stays null.
 */
public final class LocateOptions {
	private final Handler handler;
    private final int interval;
    private final int count;
    private final String url;
    private final String token;
	
	/**
	 * Private, so instances come only from OptionsBuilder.build().
	 */
	private LocateOptions(OptionsBuilder builder) {
		this.handler= builder.handler;
		this.interval = builder.interval;
		this.count = builder.count;
		this.url = builder.url;
		this.token = builder.token;
	}

	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * @return the interval
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Builder for {@link LocateOptions}
	 * 
	 * @see LocateOptions
	 */
	public static final class OptionsBuilder {
		/**
		 * Only handler() returns the builder for chaining. The other setters return void and must
		 * be called as separate statements.
		 */
		private Handler handler;
        private int interval;
        private int count;
        private String url;
        private String token;
        
		/**
		 * @param handler
		 *            the handler to set
		 * @return this builder
		 */
		public OptionsBuilder handler(Handler handler) {
			this.handler = handler;
			return this;
		}

		/**
		 * @param interval
		 *            the interval to set
		 */
		public void setInterval(int interval) {
			this.interval = interval;
		}

		/**
		 * @param count
		 *            the count to set
		 */
		public void setCount(int count) {
			this.count = count;
		}

		/**
		 * @param url
		 *            the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * @param token
		 *            the token to set
		 */
		public void setToken(String token) {
			this.token = token;
		}

		/**
		 * Each call takes a new snapshot, so later builder changes do not reach options already
		 * built.
		 */
		public LocateOptions build() {
			return new LocateOptions(this);
		}

	}
}
