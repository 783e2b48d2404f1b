package standin;

import com.fr.fs.FSPlate;
import com.fr.fs.fun.impl.AbstractPlateProvider;
import com.fr.general.Inter;
import com.fr.stable.fun.impl.NoSessionIDService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the host report server: the plainest host that loads this plug-in. It sets the environment folder
 * (the server's WEB-INF), the build number and the update site's address from its arguments, reads plugin.xml from
 * the class path, creates the plate provider, the plate and the service that it names, and serves them with Jetty at
 * /WebReport/ReportServer: ?op=<actionOP()>&cmd=... goes to that service, the page without op is the management view.
 * Usage: Host <port> <environment folder> <build yyyy.MM.dd> <update site address>
 */
public class Host {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3]).join();
    }

    public static Server start(int port, String env, String build, String site) throws Exception {
        System.setProperty("fr.env", new File(env).getAbsolutePath());
        System.setProperty("fr.build", build);
        System.setProperty("fr.site", site);
        Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(Host.class.getResourceAsStream("/plugin.xml"));
        final StringBuilder view = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<title>Management</title></head><body>");
        NodeList plates = plugin.getElementsByTagName("plate");
        for (int i = 0; i < plates.getLength(); i++) {
            AbstractPlateProvider provider = (AbstractPlateProvider) create(plates.item(i));
            FSPlate plate = provider.classForPlate().newInstance();
            Inter.addBundle(plate.getLocaleBundle());
            Scanner script = new Scanner(Host.class.getClassLoader().getResourceAsStream(plate.getScriptPath()), "UTF-8");
            view.append("<section><h2>").append(provider.mark()).append("</h2><script>")
                    .append(script.useDelimiter("\\A").next()).append("</script></section>");
        }
        view.append("</body></html>");
        final Map<String, NoSessionIDService> services = new HashMap<String, NoSessionIDService>();
        NodeList serviceNodes = plugin.getElementsByTagName("service");
        for (int i = 0; i < serviceNodes.getLength(); i++) {
            NoSessionIDService service = (NoSessionIDService) create(serviceNodes.item(i));
            services.put(service.actionOP(), service);
        }
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
                String op = req.getParameter("op");
                if (op == null) {
                    res.setContentType("text/html;charset=UTF-8");
                    res.getWriter().print(view);
                } else if (!services.containsKey(op)) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "no op " + op);
                } else {
                    try {
                        services.get(op).process(req, res, op);
                    } catch (Exception e) {
                        throw new ServletException(e);
                    }
                }
            }
        }), "/WebReport/ReportServer");
        Server server = new Server(new InetSocketAddress("localhost", port));
        server.setHandler(context);
        server.start();
        return server;
    }

    private static Object create(org.w3c.dom.Node node) throws Exception {
        return Class.forName(((Element) node).getAttribute("class")).newInstance();
    }
}
