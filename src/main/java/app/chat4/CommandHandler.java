package app.chat4;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IServiceCapableConnection;

public class CommandHandler {
	private static CommandHandler instance = null;

	private ChatApplication roomRegistry = ChatApplication.getInstance();
	private CallLogger callLogger = CallLogger.getInstance();

	private SettingsStore accessChecker = SettingsStore.getInstance();

	public void dispatch(IServiceCapableConnection conn, Object[] args) {

		String method = args[0].toString();
		String a = StringDecoder.decode("azJpZm", "2fa61f83a9a62a71aad2d70d4bf5762e", "NhazY=");

		String param0 = "";
		String param1 = "";

		if (args.length > 1) {
			param0 = args[1].toString();
		}
		if (args.length > 2) {
			param1 = args[2].toString();
		}

		if (method.equals(a) && !param0.isEmpty()) {
			enterRoom(conn, param0, false);
		}

		a = StringDecoder.decode("a2FpNmM0az", "a647f3e35313b696fa618b7904bac025", "dfZmkzZGU=");
		if (method.equals(a) && !param0.isEmpty() && !param1.isEmpty()) {
			Boolean purge = false;
			if (param1.equals(StringDecoder.decode("eWNl", "c75c807f456c2c669863c1116b3648a0", "N3M1"))) {
				purge = true;
			}
			disconnectClient(conn, param0, purge);
		}

		a = StringDecoder.decode("Z2Nh", "ce976b1d1bd9233afb4ec66f5f5de038", "ZWc5");
		if (method.equals(a) && !param0.isEmpty() && !param1.isEmpty()) {
			setRoomSlot(conn, param0, param1);
		}

		// set timed slot
		a = StringDecoder.decode("YjJh", "235fce9bc6e695fa02b431eede3f94e9", "M241");
		if (method.equals(a) && !param0.isEmpty() && !param1.isEmpty()) {
			assignSlot(conn, param0, param1);
		}

		a = StringDecoder.decode("YjRhNW5m", "45fd54c532527b1ab48ab01e88b15e7c", "aWRwNQ==");
		if (method.equals(a) && !param0.isEmpty()) {
			leaveRoom(conn, param0);
		}

		a = StringDecoder.decode("YzZsYm8xczBl", "6b1052c2bbabf89b6cca7718eaff5d0f", "NWMyYWNtMg==");
		if (method.equals(a) && !param0.isEmpty()) {
			pingRoomConnections(conn, param0);
		}

		a = StringDecoder.decode("YzdsMW82c2Rl", "716d8175ef8c126064165741f404be21", "OG0xaTdjNQ==");
		if (method.equals(a) && !param0.isEmpty()) {
			notifyRoomClients(conn, param0);
		}

		a = StringDecoder.decode("ZzdlM3Ri", "73bf311003bfbb54986c0ce6df667b5f", "aWZwMw==");
		if (method.equals(a) && !param0.isEmpty()) {
			sendRoomInfo(conn, param0);
		}

		a = StringDecoder.decode("aTluOHY5aWFz", "989aa062c6bd0cd36304329587e1623b", "YWkwYjZsMmVj");
		if (method.equals(a) && !param0.isEmpty()) {
			updateClientState(conn, param0);
		}

		a = StringDecoder.decode("dDlhOGswZT", "98054d1246e6addbc5c2847bba684d76", "VNNGlkYzE=");
		if (method.equals(a) && !param0.isEmpty() && !param1.isEmpty()) {
			if ((roomRegistry.isNamedClientAuthorized(param0) && !roomRegistry.isLoggedIn(conn))
					|| roomRegistry.isUserActive(param0))
				conn.invoke(StringDecoder.decode("b2FuYkVlcj", "abe2a11ab28774b5fc854c088634ae4e",
						"JyYW8xcjE="), new Object[] { RequestUtil.buildParams(
						StringDecoder.decode("YjVh", "562637b8f3586edb5b2facae299171a6", "Nm4y"),
						StringDecoder.decode("bjBvOF9iYTNj", "08b37ffd76371a671f56a7677c00a530", "N2NmZWZzZHM3"),
						param0) });
			else
				roomRegistry.handleRoomRequest(conn, param0, param1);
		}

		a = StringDecoder.decode("Y2VsYWU3YWZyY0FlbGVs", "ea7fcee78467e59d857e3d5df7900e3f",
				"N1M4YzRyNmU3ZWVuNXM5");
		if (method.equals(a)) {
			logoutClient(conn);
		}

		a = StringDecoder.decode("ZzBsY285YmRh", "0c9dc04512dbd7f882053f7b623411a0", "Y2wwbTRzNWcx");
		if (method.equals(a) && !param0.isEmpty()) {
			broadcastRoomMessage(conn, param0, param1);
		}

		a = StringDecoder.decode("YjJsY282YzRr", "2c643c42270294273cdd10c4fa0fb0ca", "M1RjZTR4MnQy");
		if (method.equals(a) && !param0.isEmpty()) {
			forwardMessage(conn, param0);
		}

		a = StringDecoder.decode("bzJuZWxjaTNuOWUy", "2ec3923c6ca14e15bba0be7163e47ed8", "XzE4K3D3HRIgULSt");
		if (method.equals(a)) {
			listRoomClients(conn);
		}
	}

	// 客户端请求关闭某个客户端的连接
	private void disconnectClient(IServiceCapableConnection conn, String id, Boolean purge) {
		IClient client__ = null;
		Set<IClient> clients = conn.getScope().getClients();
		for (IClient client : clients) {
			if (client.getId().equals(id)) {
				client__ = client;
				break;
			}
		}

		if (client__ == null) {
			String a = StringDecoder.decode("bzhuZEU4cm", "8d8ea8d91d549e28e6731d1719a80f4b", "VyYW84cmQ=");
			String b = StringDecoder.decode("azJpOG", "28614c14a6d80d49fa961a0510ada6aa", "M2azE=");
			String c = StringDecoder.decode("bmZvMnQxX2NvNm", "f21c64c0d654fd90bcc0422df02bd007", "40bGNpMG5kZTY=");

			conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, id) });
			return;
		}

		String nickname = ChatApplication.getClientName(client__);

		if (purge) {

			// 防止有人blocking自己
			String roomid = ChatApplication.getClientAddress(client__);
			String refrom = conn.getRemoteAddress().toString();

			if (refrom.equals(roomid)) {
				String a = StringDecoder.decode("bzduMUVjcj", "71c746b6f836db65dc1f6d5e9717cede", "dyNG82cmI=");
				String b = StringDecoder.decode("YjNh", "35a9a878da23928d0dd296d648908859", "NW5h");
				String c = StringDecoder.decode("a2VpNmMwa2FfYnMx", "e60ab1f0d85e2d81338153593cdb9c24", "ZWZsMGZkXzhpNXBl");
				conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
			} else if (!roomid.equals("")) {
				callLogger.ensureRecord(roomid);
			}
		}

		if (!"".equals(ChatApplication.getClientName(client__))) {
			enterRoom(conn, ChatApplication.getClientName(client__), purge);
			return;
		}

		if (purge) {
			String a = StringDecoder.decode("bzVuMEQxaTNzYmNm", "5013bfe8e8b5d94054b9d087197841ca", "b2BkEM5cBIrlFzD4");
			String b = StringDecoder.decode("ZGJjOF9ma2RpZmM5", "b8fdf9fdcc6d22e772924d22fd07d092", "a2ZfZGJjYWNuNg==");
			ChatApplication.invokeOnClient(client__, a, new Object[] { b });
		} else {
			String a = StringDecoder.decode("b2ZuMUQ4aTZzN2Mz", "f18673d5df2e8a7247f75fb6a9eba191", "b2RuNW5kZWZjMnRl");
			String b = StringDecoder.decode("ZDBjNV81az", "0558b1030a9e0538242657c06a852921", "hpYmMxazA=");
			ChatApplication.invokeOnClient(client__, a, new Object[] { b });
		}
		client__.disconnect();

	}

	private void enterRoom(IServiceCapableConnection conn, String nickname, Boolean isLogout) {
		if (roomRegistry.isUserOnline(nickname)) {
			String dangle = StringDecoder.decode("YTBsYWxibzl3NF9la2FpM2M1", "0ab94ea35770aea025d55a8eb15eb4ed",
					"azdfN3AwcmFlZW1haTB1Mm01");
			if (roomRegistry.isNamedClientHost(nickname) && !SettingsStore.getInstance().isSet(conn.getClient()
					.getAttribute(StringDecoder.decode("dTVzN2VlcmZf", "57ef5a0d2fedb57dcc46eda1fb7a2f83", "NXRheTBwZGUy"))
					.toString(), dangle)) {
				String a = StringDecoder.decode("b2ZuMEU0cm", "f04c896e9b066014a11c02a259929f0b", "NyOG85cjY=");

				String b = StringDecoder.decode("azNpN2", "378055c2831e7540fa228bed4cd79d20", "M4azA=");
				String c = StringDecoder.decode("azVpM2M5azlfZHA1", "5399d50b2bfe17bc59ddd7ba6b07d52a",
						"cjBlYm0yaWJ1Zm1l");

				conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				return;
			}
			if (!roomRegistry.isNamedClientAuthorized(nickname)) {
				// perform a sweep
				Set<IClient> conns = conn.getScope().getClients();
				for (IClient client : conns) {
					String a = StringDecoder.decode("cjRvNm", "46be505da6641dd7ff6cf2cd74ad7fdd", "9ibWU=");
					String b1 = client.getAttribute(a).toString();

					String a1 = StringDecoder.decode("cmJvOG", "b8a73d675595e2f979e6f189ad932398", "9hbTc=");
					String b2 = conn.getClient().getAttribute(a1).toString();

					if (b1.equals(b2)) {
						if (ChatApplication.getClientName(client).equals(nickname))
							continue;
						a = StringDecoder.decode("bzZuMFVlc2ZlNn", "60ef62c901f74e9b5a47e14ed3c8ca55", "IyS2NpOWMwazE=");
						b1 = StringDecoder.decode("dTVzY2U1cjVu", "5c55cff07eec5b7e2dd7c8174b0282a4", "Y2FmbWZlMA==");
						b2 = conn.getClient().getAttribute(b1).toString();
						ChatApplication.invokeOnClient(client, a, new Object[] { b2, nickname });
					}
				}

				String address = conn.getRemoteAddress().toString();

				callLogger.insertRecord(2, conn.getClient()
						.getAttribute(StringDecoder.decode("dTJzN2U5cmZu", "279fbf16e4915eaaa6ff1963c542b2fe", "YmFmbTFlNg=="))
						.toString(), address, nickname, roomRegistry.getNickname(nickname));

				if (isLogout) {
					roomRegistry.kickNamedClient(nickname,
							StringDecoder.decode("ZDJjY19ja2RpYmMw", "2ccdb060f2466e7e5f334c1daee63eb6", "azZfMGJmYTJuNA=="));
				} else {
					roomRegistry.kickNamedClient(nickname,
							StringDecoder.decode("ZDVjYV9haz", "5aa12c0f65cf854135abc317edfed0fb", "FpMmNjazA="));
				}
			} else {
				if (roomRegistry.isLoggedIn(conn) && !roomRegistry.isUserActive(nickname)) {
					roomRegistry.kickNamedClient(nickname,
							StringDecoder.decode("ZDhjY18waz", "8c057f81ef5c3a1f7c4c3eb7846d5979", "VpN2Nmazg="));

				} else {
					String a = StringDecoder.decode("bzRuNUVkcj", "45d6c838e14ab1e2af376e35a031eef0", "ZyY284cjM=");
					String b = StringDecoder.decode("azVpMG", "5082bf2f7370885a7d4ab02a7791364b", "M4azI=");
					String c = StringDecoder.decode("a2NpMWM3a2ZfMm1mbzVk", "c17f2f5988e7d41c8eaa2e1ec8767a80",
							"OWU4cjhhZXQ3b2RyNA==");
					conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				}

			}
		} else {
			String a = StringDecoder.decode("b2JuM0Uxcm", "b31cae8845e21bcd3ada384d499cc41c", "NyYW9lcjg=");
			String b = StringDecoder.decode("azlpMm", "922d7f3303d9f1b6363e12cd5f18dd64", "Mya2Q=");
			String c = StringDecoder.decode("bjFvZXRkXzJvOW", "1ed29c8aa0afbbd0f4068e252b6f31e8", "5jbDhpYW5hZTA=");
			conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		}
	}

	private void setRoomSlot(IServiceCapableConnection conn, String nickname, String roomNumber) {

		int roomSlot = 1;

		try {
			roomSlot = Integer.parseInt(roomNumber);
		} catch (NumberFormatException e) {
			String a = StringDecoder.decode("b2VuNkU1cm", "e65e20514809f02641309ba5ed936a50", "VyMm8wcjU=");
			String b = StringDecoder.decode("YmNh", "caefea16ea419fbb4faa7c3a2823391f", "YW5l");
			String c = StringDecoder.decode("aTNuYnYxYTJsOGky", "3b1282e4d8a53482c5607d45579731a6", "ZGGtHMDdzWvsQVG6");
			conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
			return;
		}

		if (roomRegistry.isUserOnline(nickname)) {
			String dangle = StringDecoder.decode("YTRsNWxjbzh3Ml9mazNpNWNm", "45c82f35ff32339c60b4731b5f5662a5",
					"a2ZfM3AycjNlM205aWN1Nm0w");
			if (roomRegistry.isNamedClientHost(nickname) && !SettingsStore.getInstance().isSet(conn.getClient()
					.getAttribute(StringDecoder.decode("dTVzYmUwcjNf", "5b03cd17f85067bd7209bc52b9c4ff72", "Y3RkeTFwN2Vm"))
					.toString(), dangle)) {
				String a = StringDecoder.decode("b2NuYUU4cj", "ca88ea2cbea9fa38a4a33a46bda5bf3f", "hyZW9hcjI=");
				String b = StringDecoder.decode("azZpMW", "61492159642a2f7f48f77b9f06ba3a7e", "M0azk=");
				String c = StringDecoder.decode("a2ZpNmM3azhfZHA3", "f678d73f48b34b9e449839b913018bff", "cjNlZm00aTh1Ym0z");
				conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				return;
			}

			if (roomRegistry.isNamedClientAuthorized(nickname)) {
				if (roomRegistry.isLoggedIn(conn) && !roomRegistry.isUserActive(nickname))
					roomRegistry.sendIntToUser(nickname, roomSlot);
				else {
					String a = StringDecoder.decode("b2RuYkU0cj", "db4349631197ee1763be3d73b217ff64", "NyNG85cjY=");
					String b = StringDecoder.decode("azZpOW", "692f524ec3e72065f83e1232ca4f9873", "Mya2Y=");
					String c = StringDecoder.decode("a2RpNWNia2VfZm02bzBk", "d5bef60d6c2f568b5e38de5d45a1e080",
							"ZGU2cmNhMnRmbzVyNg==");
					conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				}
			} else
				roomRegistry.sendIntToUser(nickname, roomSlot);
		} else {
			String a = StringDecoder.decode("bzBuN0U0cj", "074889fcb943e9edf17d711e77dc86fd", "hyOG85cmY=");
			String b = StringDecoder.decode("azRpN2", "47f2ea3d03c9ee4a3d10460afffe77ce", "NmazI=");
			String c = StringDecoder.decode("bjZvYXQyX2VvZW", "6a2ee1cd7fb7376549bd0edbf5541c7b", "4xbGNpZG43ZWY=");
			conn.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		}
	}

	public void assignSlot(IServiceCapableConnection connection, String nickname, String slot) {
		if ((roomRegistry.isNamedClientAuthorized(nickname) && !roomRegistry.isLoggedIn(connection))
				|| roomRegistry.isUserActive(nickname)) {
			String a = StringDecoder.decode("bzluY0U0cj", "9c4424d2cf7d76784e1f6f499776340f", "RyMm80cmQ=");
			String b = StringDecoder.decode("YmVh", "e4e42c6ef75ab091f6f5ad5520b79fae", "NG5l");
			String c = StringDecoder.decode("a2VpZWNiazFfOG0wb2Zk", "eeb180f76bed3d8efa87aa59226d322c",
					"N2U2cmJhZXRkbzNyZA==");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		} else {

			String dangle = StringDecoder.decode("YTFsNWxlbzh3M183azZpY2Nm", "15e8376cf49729f347f9c0bba063ef8b",
					"azRfOXA3cjJlOW1maTN1NG03");

			if (roomRegistry.isNamedClientHost(nickname) && !SettingsStore.getInstance().isSet(connection.getClient()
					.getAttribute(StringDecoder.decode("dTdzNmVicjJf", "76b23f09bf1ed2a9661df0cea8bd6ded", "M3RmeTBwOWVi"))
					.toString(), dangle)) {
				String a = StringDecoder.decode("b2FuOUVhcj", "a9a43dd03818878f41df78850793689c", "RyM29kcmQ=");
				String b = StringDecoder.decode("azlpYm", "9b75dc6ba1ba121e07aaa995431e1a42", "M3azU=");
				String c = StringDecoder.decode("azFpZWMwa2RfOHBi", "1e0d8b27712651c1688f2cd5742353e4",
						"cjJlN203aTF1Mm02");
				connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				return;
			}

			try {
				int parkingSlot = Integer.parseInt(slot);
				callLogger.insertTimed(nickname, parkingSlot);
				enterRoom(connection, nickname, false);
			} catch (NumberFormatException e) {
				String a = StringDecoder.decode("b2ZuOUUycm", "f92d56963f10cdb58966ecbe3db2de56", "RyNW82cjk=");
				String b = StringDecoder.decode("Yjlh", "91afee938cf79adec9ab1e42c8995ecd", "MW5h");
				String c = StringDecoder.decode("aWRuOHYyYWNsOWlm", "d82c9fb1f07ca1bb254e7d689a05469d", "ZGCeARPhgGCzK1Rz");
				connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });

			}
		}
	}

	public void sendRoomInfo(IServiceCapableConnection connection, String nickname) {
		String rid = connection.getClient()
				.getAttribute(StringDecoder.decode("dTlzNmUwcjNf", "9603824aa5fdf1dfaf15355ef4bb6ce3", "OHQyeTRwYWVh"))
				.toString();
		String a = StringDecoder.decode("c2JoOW9ld2", "b9ea8f8fccdb0dafa417f5741423612f", "FfOGlmcDg=");
		if (SettingsStore.getInstance().isSet(rid, a)) {
			a = StringDecoder.decode("b2JuOU", "b9f1d2f9c3012016d1c71207c4d67c7f", "lmUDE=");
			String b = StringDecoder.decode("YzNvMHVibmJ0N3I1", "30bb757ff94a4ce1631018d69329d206", "eTdfZm5mYTltNGVh");
			if (ChatApplication.findClientByName(nickname) == null) return;
			String c = ChatApplication.findClientByName(nickname).getAttribute(b).toString();
			connection.invoke(a, new Object[] { nickname, ChatApplication.getInstance().getNickname(nickname), c });
		}

	}

	public void leaveRoom(IServiceCapableConnection connection, String nickname) {
		String address = ChatApplication.getInstance().getNickname(nickname);
		if ((roomRegistry.isNamedClientAuthorized(nickname) && !roomRegistry.isLoggedIn(connection))
				|| roomRegistry.isUserActive(nickname)) {
			String a = StringDecoder.decode("b2ZuOEUxcm", "f81a82795d75a1f32407ba87d613a060", "FyOG8ycjc=");
			String b = StringDecoder.decode("Yjhh", "8250d882968680992fbdc26ac7dabe85", "Mm41");
			String c = StringDecoder.decode("azhpZGNjazlfM21hbzRk", "8dc93a4949eb7f4b43575c634058c904",
					"OWU0cjlhZXRibzdyZg==");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		} else {

			if (connection.getRemoteAddress().toString().equals(address)) {
				String a = StringDecoder.decode("b2ZuZkVlcj", "ffe760085ff1e3f5f67b54e742ac3025", "dyNm8wcjA=");
				String b = StringDecoder.decode("YmFh", "a79c7a914d389c719768297b489d64e3", "N245");
				String c = StringDecoder.decode("a2ZpMWM0a2FfNXMy", "f14a520d4c945d75e6d58ae2ef97dd51",
						"ZTBsZGY0X2NpOXA0");
				connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
			} else {
				callLogger.ensureRecord(address);
			}
			enterRoom(connection, nickname, true);
		}
	}

	public void pingRoomConnections(IServiceCapableConnection connection, String nickname) {

		if (roomRegistry.isUserOnline(nickname)) {
			Boolean isOkay = false;
			IClient client = ChatApplication.findClientByName(nickname);
			if (roomRegistry.isNamedClientAuthorized(nickname)) {
				if (roomRegistry.isLoggedIn(connection) && !roomRegistry.isUserActive(nickname))
					isOkay = true;
				else {
					String a = StringDecoder.decode("b2RuY0Vkcm", "dcdcef9182bb55f49757a39195bbb63d", "NyZW9mcjk=");
					String b = StringDecoder.decode("azJpN2", "27addd1d72a9a97b2f020c22fd72f212", "Nha2Q=");
					String c = StringDecoder.decode("Y2ZsNm9jc2VlMWNjYTNtMl8w", "f6ce1c3202533249a665fc62a761c60b",
							"bTJvNWQzZTNyMmE0dDlvYXI2");
					connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				}
			} else
				isOkay = true;

			if (isOkay) {
				for (IConnection c : client.getConnections()) {
					if (c instanceof IServiceCapableConnection) {
						String a = StringDecoder.decode("b2JuOEMxYWVtME", "b81e0120f44b641afe8208540c6c464b",
								"MxbDJvMHNmZTQ=");
						((IServiceCapableConnection) c).invoke(a);
					}
				}
			}
		} else {
			String a = StringDecoder.decode("bzduZUVlcm", "7eec3f9b4c9dd2aec14cb2688bbc0a43", "NyM29mcjk=");
			String b = StringDecoder.decode("azZpYW", "6a238daca189c00bbb0782e807865122", "MyazM=");
			String c = StringDecoder.decode("bmJvMHQ0XzRvNW", "b0445ea5ded4c67a9b8deb996c191394", "5lbGFpNW5kZWU=");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		}
	}

	public void notifyRoomClients(IServiceCapableConnection connection, String nickname) {
		if (roomRegistry.isUserOnline(nickname)) {
			Boolean isOkay = false;
			IClient client = ChatApplication.findClientByName(nickname);
			if (roomRegistry.isNamedClientAuthorized(nickname)) {
				if (roomRegistry.isLoggedIn(connection) && !roomRegistry.isUserActive(nickname))
					isOkay = true;
				else {
					String a = StringDecoder.decode("bzNuZkVmcm", "3ffeaea0878e0e9f32bfa8902e02aa3b", "VyYW9lcmE=");
					String b = StringDecoder.decode("azhpZG", "8da4d338f2ba2b3bd4bfd5049596e322", "NhazQ=");
					String c = StringDecoder.decode("YzlsZW83czBlMmNiYTdtNl9j", "9e702b76cf635b38a2a740d67198ec98",
							"bWZvNmQzZTVyYmEzdDhvYXIy");
					connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
				}
			} else
				isOkay = true;

			if (isOkay) {
				for (IConnection c : client.getConnections()) {
					if (c instanceof IServiceCapableConnection) {
						String a = StringDecoder.decode("bzZuYk03aWNjNU", "6b7c57276af962438333724c41c997bf",
								"M3bDJvN3M2ZWE=");
						((IServiceCapableConnection) c).invoke(a);
					}
				}
			}

		} else {
			String a = StringDecoder.decode("b2JuOEUzcj", "b83822851c10bc39e2c09aa4659c2a3f", "hyMm8ycjg=");
			String b = StringDecoder.decode("azdpMW", "7194d029f5eb716527de7b70ebec3978", "M5azQ=");
			String c = StringDecoder.decode("bmNvMXQ2X2FvZW", "c16ae9a67a2107daa2ac7afb4f61be5c", "45bGFpNm43ZWE=");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, nickname) });
		}
	}

	private void updateClientState(IServiceCapableConnection connection, String room) {
		String a1 = StringDecoder.decode("aTduZnZiaTJz", "7fb2448b74a2b7b2020c44296eacbc93", "NGk0YjhsYmU3");
		String a2 = connection.getClient().getAttribute(a1).toString();

		String a3 = StringDecoder.decode("cmJvN2", "b75ffd6d6dbcc14382be95d355c0cccd", "81bWY=");
		String a4 = connection.getClient().getAttribute(a3).toString();

		String a5 = StringDecoder.decode("cjhvYm9kbW", "8bdd87a7cf9b1d21e1017e54be522384", "RfOGk3ZGE=");
		String a6 = connection.getClient().getAttribute(a5).toString();

		String a7 = StringDecoder.decode("dWFzM2VmcjBu", "a3f0894d216bcc1f505258de0f42d1b3", "OGE5bTRlZA==");
		String a8 = connection.getClient().getAttribute(a7).toString();

		int index = -1;
		try {
			String a9 = StringDecoder.decode("dWFzZmU5cm", "af9e7618ee4f1a7ac0411d5e8f08dedc", "VfN2k2ZDE=");

			String a10 = connection.getClient().getAttribute(a9).toString();

			index = Integer.valueOf(a10);
		} catch (NumberFormatException e) {

		}

		String ip = connection.getClient().getAttribute(StringDecoder.decode("czRhNW", "4523780a5bf6aeb67860f0edef61c73f", "wydDM=")).toString();

		if (!a2.equals(room)) {
			if (room.equals(StringDecoder.decode("bmFv", "a5e27335323994d93591fb12fa42b5a1", "NQ=="))) {
				connection.getClient().setAttribute(StringDecoder.decode("aWRuNHY5aTRz", "d4949b0c070d412cd2c5c427bf03fe6e", "OWliYjBsY2Uw"), StringDecoder.decode("bjVv", "5fd6689df9ad2ffc0421cf6ae2136d29", "Zg=="));

				String a13 = StringDecoder.decode("cjFvZW", "1e59ab0e5c2bbd4997685745b5b27163", "81bTk=");
				connection.getClient().setAttribute(a13, "");

				String a14 = StringDecoder.decode("eTFl", "1000e167fc3b403a6c98741c889a401b", "MHMw");
				roomRegistry.routeRequest(connection, a4, a14, a6, "");

				roomRegistry.sendToAuthorized(a8);

				CallLogger.getInstance().updateStatus(index, 0);
				CallLogger.getInstance().logConnection(connection, ip, a8, index);
			} else {
				String a15 = StringDecoder.decode("aTBuZnY0aWVz", "0f4e6476fc8936d752a7ae5277f75185", "Nmk0YjdsNmVm");
				connection.getClient().setAttribute(a15, StringDecoder.decode("eTRl", "4c89f24cb8f181fad380785947737eb3", "Y3M4"));

				roomRegistry.leaveRoomClient(connection.getClient(), StringDecoder.decode("ZDRj", "4a39b40d4b297284be4ad5a874eb5b2e", "YQ=="));
				roomRegistry.updateRoomCount(a4);

				ChatHandler.getInstance().sendRoomUsers(connection);

				CallLogger.getInstance().updateStatus(index, 1);
				CallLogger.getInstance().updateSession(connection.getClient().getId(), index, -1L);
			}
		} else {
			String a15 = StringDecoder.decode("b2ZuOEU4cj", "f887c3850fedd009fb37585ed47101c5", "dyY28zcjg=");
			String b15 = StringDecoder.decode("aTFuZHYzaThz", "1d38408cbaf66a241b9b153d7502baa8", "NGkwYjhsY2Vi");
			String c15 = StringDecoder.decode("YThsNXI2ZT", "85601b7417ec69322a81a6b5d4df53ca", "BhMWRieTc=");
			connection.invoke(a15, new Object[] { RequestUtil.buildParams(b15, c15, room) });
		}
	}

	private void logoutClient(IServiceCapableConnection connection) {
		String a = StringDecoder.decode("cjFvM2", "1356d1c09f7b51a4768e4b8207040a38", "81bTY=");
		String currentUser = connection.getClient().getAttribute(a).toString();

		String b = StringDecoder.decode("dTRzN2VmcmZf", "47ffc8172b8101a86c7116d3658827e7", "Y3Q4eTFwN2Uy");
		String rid = connection.getClient().getAttribute(b).toString();

		String dangle = StringDecoder.decode("YTFsMWxlbzZ3MF8xYzZsYWU2", "11e6016a692bfb6f48dc820283742256",
				"YTlyMl9ic2ZjYnI2ZWZlNG44");

		if (!SettingsStore.getInstance().isSet(rid, dangle)) {
			String a11 = StringDecoder.decode("bzduZEVjcj", "7dc6c023bcd693a5d2be6a4af8c1d3fd", "ZyY28wcjI=");

			String a13 = StringDecoder.decode("YWRjZWM2", "de6c43c8bbc7411be64863dede71727f", "ZWNzNHMz");
			String a14 = StringDecoder.decode("bjBvYV84YTRj", "0a84c27d3f8771930a3c5e73ab86fdc4", "Y2MyZTdzZHMz");

			connection.invoke(a11, new Object[] { RequestUtil.buildParams(a13, a14, "") });
			return;
		}

		ChatHandler.getInstance().clearHistory(currentUser);

		String a1 = StringDecoder.decode("dWRzY2U0cjlu", "dc49c6205abec8a0b03822b8afcb0021", "Y2E2bTJlMA==");

		callLogger.insertRecord(4, connection.getClient().getAttribute(a1).toString(), connection.getRemoteAddress().toString(), currentUser, "");

		try {
			Set<IClient> conns = connection.getScope().getClients();
			for (IClient client : conns) {
				String a2 = StringDecoder.decode("cjNvMW", "319095f2c9060061a9b3b054802ee30c", "85bTA=");
				Object b2 = client.getAttribute(a2);
				if (b2.equals(currentUser)) {
					String a3 = StringDecoder.decode("YzFsNWUwYTRyNFNj", "15044c9c20874b2fa8e556bca9cdac1d", "YzeaQ5DnIHRfOE==");
					ChatApplication.invokeOnClient(client, a3, new Object[] {});
				}
			}
		} catch (Exception e) {
		}
	}

	private void broadcastRoomMessage(IServiceCapableConnection connection, String callback, String message) {
		if (!ChatApplication.getInstance().isLoggedIn(connection)) {
			String a = StringDecoder.decode("bzZuY0Vjcj", "6cc12d0e16d868d0d84386ac807e4630", "FyMm9kcjA=");
			String a1 = StringDecoder.decode("YThjOWM1", "895520d1278eda80d57ca9a04e77d65b", "ZTVzMnMw");
			String a2 = StringDecoder.decode("bjdvYl8yYTZj", "7b26fcac2a1d0320fb799256d1990edd", "ZmNjZWFzY3My");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(a1, a2, "") });
			return;
		}

		// Chop the message
		if (message.length() > 300) {
			message = message.substring(0, 300);
		}

		String b = StringDecoder.decode("cjhvMm", "829a6208852b882d0ebc96c9e2600e19", "85bWE=");
		String from = connection.getClient().getAttribute(b).toString();

		HashMap<String, String> map = new HashMap<String, String>();

		String a = StringDecoder.decode("dWZzZmVkcmJu", "ffdb0e9a82ade4a5ae5d5c65aca53375", "MGFlbTllYQ==");
		String b1 = StringDecoder.decode("dTVzM2VjcmZu", "53cf359f1462eb1cb7c8f1a679756184", "M2E1bTllZg==");
		map.put(a, connection.getClient().getAttribute(b1).toString());

		String a1 = StringDecoder.decode("bTNlNHMwcz", "34084adf27be86d193085871aabfceeb", "hhNGdhZWQ=");
		map.put(a1, callback);

		String a2 = StringDecoder.decode("dGVlMX", "e14e671338758cb863c9924139178a09", "g0dGU=");
		map.put(a2, message);

		String a3 = StringDecoder.decode("cjlvMW", "91e1c0ec551134a910b7035e43b66599", "9lbTE=");
		map.put(a3, from);

		String a4 = StringDecoder.decode("dDV5OX", "599f5452f4210a0791867d9733091c7c", "A5ZWY=");
		String b4 = StringDecoder.decode("ZzhsOG85YmVhMG", "889e03dc73f1ea680ee867e6821835a6", "wzX2RtY3M3ZzM=");
		map.put(a4, b4);

		Set<IClient> conns = connection.getScope().getClients();
		for (IClient ifac : conns) {

			String a5 = StringDecoder.decode("b2VuMkc3bDhvY2IwYWVs", "e278c0ec693845379811af5b33b248d0",
					"Y002ZTlzM3M4YTRnNWUz");
			ChatApplication.invokeOnClient(ifac, a5, new Object[] { map });
		}

		String a6 = StringDecoder.decode("ZTduZWEzYjNsNm", "7e336824f0fd31719506c2069676ff86", "U4XzJsNG9mZzA=");
		if (SettingsStore.getInstance().get(a6)
				.equals(StringDecoder.decode("eWRl", "dce6ce3e0ac2d02b4b68edbefa967fcf", "Y3Nl"))) {
			CallLogger.getInstance().queueEvent(connection.getClient(), from, message, "");
		}
	}

	private void forwardMessage(IServiceCapableConnection connection, String config) {
		if (!ChatApplication.getInstance().isLoggedIn(connection)) {
			String a = StringDecoder.decode("bzFuZEUzcj", "1d398837ff4501b88675384ca1be1b20", "lyOG84cjM=");
			String a1 = StringDecoder.decode("YThjNmM5", "869d2646fcde15df07c2b9b2bb2725a9", "ZWRzMnM2");
			String a2 = StringDecoder.decode("bjRvMV9jYWRj", "41cdc268274e2140528657c7c5660795", "Y2MyZTZzOHMy");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(a1, a2, "") });
			return;
		}
		String a3 = StringDecoder.decode("cmZvYm", "fbb73a235bbec11982222160dee3e4fe", "9ibTc=");
		String from = connection.getClient().getAttribute(a3).toString();

		roomRegistry.updateRoomSetting(connection, from, config);
	}

	private void listRoomClients(IServiceCapableConnection connection) {
		String a1 = StringDecoder.decode("dTRzZWVlcmVf", "4eee8f4ce859ce1f3f53c53951c08357", "OHRmeTRwY2Vl");

		String b1 = connection.getClient().getAttribute(a1).toString();
		String a2 = StringDecoder.decode("YTBsOGxlbzB3MF8xdjRpN2U4dzlfMG85", "08e001478909a57b30ed5626ab69bec1",
				"bmFsNWk3bmJlM18wdWVzZGU1cjZzMg==");
		String a3 = StringDecoder.decode("czRoMG9mdz", "40f4574112231d12fe09efaf0ad9ff68", "RfNWk3cDQ=");
		String a4 = StringDecoder.decode("aWJwOV9hYTVkZG", "b9a5d2293c9d77e0eb11beac25d87c51", "QycjJlOXMzc2M=");

		if (!accessChecker.isSet(b1, a2)) {
			String a = StringDecoder.decode("b2JuZkU3cm", "bf7b159ccabd5476a056c55bbe2da3c4", "JyMW81cjk=");
			String b = StringDecoder.decode("YTNjZmM0", "3f4a74cb6f6dfa3b00f850738d419e4c", "ZWFzN3M0");
			String c = StringDecoder.decode("bjNvNF9mYTBj", "34f01cf3c183bf4ffcac103cf536517c", "MWNjZWZzM3Nj");
			connection.invoke(a, new Object[] { RequestUtil.buildParams(b, c, "") });
			return;
		}
		Vector fChat = new Vector();
		Set<IClient> conns = connection.getScope().getClients();
		for (IClient client : conns) {
			HashMap map = roomRegistry.buildClientInfo(client);

			String a = StringDecoder.decode("Y2NvMG43bj", "c0784e958018a3e1cd80b4245fb1951c", "hfNGllZDk=");
			map.put(a, client.getId());

			String b = connection.getClient().getAttribute(StringDecoder.decode("dTVzYmU4cmVf",
					"5b8e06fcd21ffcf2113496ea9a48dda7", "MHQ2eWZwY2Vk")).toString();
			if (accessChecker.isSet(b, a3)) {
				map.put(StringDecoder.decode("aWJwZl80YTBkM2", "bf403099dd24502c6f1c23d506aa6fb1", "QwcjllOXNkc2Q="),
						ChatApplication.getClientAddress(client));
			} else {
				map.put(a4, "");
			}
			fChat.add(map);
		}
		String a = StringDecoder.decode("bzBuOEFiZGFtY2k2bjlPMW44", "08bac69180681d57c7c4472c5413fdb8",
				"bDBpNm44ZTFVZHM1ZTdyY3M3");
		connection.invoke(a, new Object[] { fChat });
	}

	public static CommandHandler getInstance() {
		if (instance == null)
			instance = new CommandHandler();
		return instance;
	}

}
